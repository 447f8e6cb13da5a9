/*
 * Wraps the SharedPreferences file jd_ma_eids in a lazily created singleton. Writes go through the
 * editor it hands out. Reads are getString and getCount.
 */
package com.weltetia.jdma.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 策略配置下发的 eids 存储（SP文件 jd_ma_eids）
 */
public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;
    private final SharedPreferences preferences;

    private SharedPrefsHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("jd_ma_eids", Context.MODE_PRIVATE);
    }

    /**
     * synchronized makes sure only one instance is created even under concurrent first calls.
     * Later calls ignore their context.
     */
    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    /**
     * Each call returns a new Editor. Nothing is saved until the caller calls apply or commit on
     * it.
     */
    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    /**
     * Counts every entry in the file, whatever its key or type.
     */
    public int getCount() {
        return preferences.getAll().size();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
