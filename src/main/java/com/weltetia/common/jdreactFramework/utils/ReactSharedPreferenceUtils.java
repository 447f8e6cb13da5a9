package com.weltetia.common.jdreactFramework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.common.jdreactFramework.JDReactHelper;

/**
 * The React framework's saved state: the last update info from the server, the app build that last
 * unpacked the bundled packages, the preload package and when the last version check ran.
 */
public class ReactSharedPreferenceUtils {

    private static final String NAME = "jdreact_update";
    private static final String KEY_UPDATE_INFO = "update_info";
    private static final String KEY_LAST_CHECK_COMPLETE = "last_check_complete";
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    private static final String KEY_CHECK_COMPLETE = "check_complete";

    private static SharedPreferences prefs() {
        return JDReactHelper.newInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveUpdateInfo(String updateInfo) {
        prefs().edit().putString(KEY_UPDATE_INFO, updateInfo).apply();
    }

    public static String getUpdateInfo() {
        return prefs().getString(KEY_UPDATE_INFO, "");
    }

    public static String getAppVersion(String key) {
        return prefs().getString(key, "");
    }

    public static void saveAppVersion(String key, String version) {
        prefs().edit().putString(key, version).apply();
    }

    public static void savePreloadPackage(String key, String preloadPackage) {
        prefs().edit().putString(key, preloadPackage).apply();
    }

    /**
     * Whether the last version check went out without failing.
     */
    public static void putLastCheckCompleteFlag(boolean complete) {
        prefs().edit().putBoolean(KEY_LAST_CHECK_COMPLETE, complete).apply();
    }

    public static void putLastCheckTime() {
        prefs().edit().putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Whether the server answered the last version check.
     */
    public static void putCheckComplete(boolean complete) {
        prefs().edit().putBoolean(KEY_CHECK_COMPLETE, complete).apply();
    }
}
