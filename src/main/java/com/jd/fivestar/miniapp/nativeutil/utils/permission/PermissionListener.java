package com.jd.fivestar.miniapp.nativeutil.utils.permission;

/**
 * 权限回调
 */
public interface PermissionListener {

    //授权通过回调
    void onGranted();

    //授权失败回调
    void onDenied();
}
