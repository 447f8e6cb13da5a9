// Stand-in for blankj's utilcode DeviceUtils (an AAR library): the device facts the tree asks for.
package com.blankj.utilcode.util;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
