package com.weltetia.common.jdreactFramework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.common.jdreactFramework.JDReactHelper;

/**
 * The React framework's saved state (the last update info from the server).
 */
public class ReactSharedPreferenceUtils {

    private static final String NAME = "jdreact_update";
    private static final String KEY_UPDATE_INFO = "update_info";

    private static SharedPreferences prefs() {
        return JDReactHelper.newInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveUpdateInfo(String updateInfo) {
        prefs().edit().putString(KEY_UPDATE_INFO, updateInfo).apply();
    }

    public static String getUpdateInfo() {
        return prefs().getString(KEY_UPDATE_INFO, "");
    }
}
