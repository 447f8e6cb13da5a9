// Stand-in for blankj's utilcode PermissionUtils (an AAR library): the app's granted permissions.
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
}
