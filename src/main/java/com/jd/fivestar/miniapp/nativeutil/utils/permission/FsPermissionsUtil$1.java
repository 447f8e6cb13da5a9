package com.jd.fivestar.miniapp.nativeutil.utils.permission;

/**
 * Adapts RequestPermissionCallback to PermissionListener and forwards each result unchanged.
 */
class FsPermissionsUtil$1 implements PermissionListener {
    public final FsPermissionsUtil.RequestPermissionCallback callback;

    public FsPermissionsUtil$1(FsPermissionsUtil.RequestPermissionCallback requestPermissionCallback) {
        this.callback = requestPermissionCallback;
    }

    @Override
    public final void onGranted() {
        this.callback.onGranted();
    }

    @Override
    public final void onDenied() {
        this.callback.onDenied();
    }
}
