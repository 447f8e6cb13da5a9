// Stand-in for the JMA security SDK's key-value store (com.jd.stat.common.utils.KeyValueStore):
// strings kept in the application's SharedPreferences file "jd_stat_kv".
package com.jd.stat.common.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class KeyValueStore {

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("jd_stat_kv", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
