// Stand-in for blankj's utilcode DeviceUtils (an AAR library): a device id made once from
// ANDROID_ID and kept in the app's preferences.
package com.blankj.utilcode.util;

import android.provider.Settings;
import java.util.UUID;
import android.os.Build;

public final class DeviceUtils {
    private static final String KEY = "KEY_UDID";

    private DeviceUtils() {
    }

    public static String getUniqueDeviceId() {
        SPUtils sp = SPUtils.getInstance("Utils");
        String id = sp.getString(KEY, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            id = "2" + (androidId != null && !androidId.isEmpty()
                    ? UUID.nameUUIDFromBytes(androidId.getBytes()) : UUID.randomUUID()).toString().replace("-", "");
            sp.put(KEY, id);
        }
        return id;
    }


    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
