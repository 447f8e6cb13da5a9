// Stand-in for blankj's utilcode PermissionUtils (an AAR library): the app's granted permissions.
// The request builder answers from the grants the app holds (the system's permission dialog is not
// rebuilt: a test or the console grants through Robolectric).
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean isGranted(final String... permissions) {
        for (String permission : permissions) {
            if (Utils.getApp().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils.Builder permission(final String... permissions) {
        return new Builder(permissions);
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public static final class Builder {
        private final String[] permissions;
        private SimpleCallback callback;

        private Builder(final String[] permissions) {
            this.permissions = permissions;
        }

        public Builder callback(final SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public void request() {
            if (callback == null) {
                return;
            }
            if (isGranted(permissions)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
