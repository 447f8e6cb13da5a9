// Stand-in for blankj's utilcode SPUtils (an AAR library): a named SharedPreferences.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper is made on each call, while the library keeps one per name and uses its own
     * default name for a blank one. Both read the same SharedPreferences.
     */
    public static SPUtils getInstance(final String spName) {
        return new SPUtils(spName);
    }

    public void put(final String key, final boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(final String key, final long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(final String key, final String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public String getString(final String key, final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void remove(final String key) {
        sp.edit().remove(key).apply();
    }


    /** The value, or "" when the key is missing. */
    public String getString(String key) {
        return sp.getString(key, "");
    }


    public void clear() {
        sp.edit().clear().apply();
    }
}
