// Stand-in for blankj's utilcode MetaDataUtils (an AAR library): the app's manifest meta-data.
package com.blankj.utilcode.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MetaDataUtils {
    private MetaDataUtils() {
    }

    public static String getMetaDataInApp(final String key) {
        try {
            ApplicationInfo ai = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
