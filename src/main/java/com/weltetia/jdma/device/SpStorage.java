/*
 * Stores JD Tag strings in the SharedPreferences file jd_ma_tag, through a singleton created with
 * double-checked locking. putString uses apply, so it returns before the disk write finishes. A
 * getString in the same process afterwards still sees the new value.
 */
package com.weltetia.jdma.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 埋点SDK的 SharedPreferences 键值存储（JD Tag 的加购商品列表）
 */
public class SpStorage {

    private static volatile SpStorage sInstance;
    private final SharedPreferences preferences;

    private SpStorage(Context context) {
        // The context here is always the application context, because getInstance passes that in.
        preferences = context.getSharedPreferences("jd_ma_tag", Context.MODE_PRIVATE);
    }

    public static SpStorage getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SpStorage.class) {
                if (sInstance == null) {
                    sInstance = new SpStorage(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Each call opens its own editor. For a batch of changes, each key is saved separately.
        preferences.edit().putString(key, value).apply();
    }
}
