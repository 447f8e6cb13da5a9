package com.weltetia.jdsdk.utils;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

/**
 * Stand-in for the maker's HTTP toolkit preferences: the SharedPreferences file {@code jdhttp_network}.
 */
public class NetworkSharePreferenceUtil {
    public static boolean getBoolean(String key, boolean defaultValue) {
        Context context = JdSdk.getInstance().getApplicationContext();
        return context == null ? defaultValue
                : context.getSharedPreferences("jdhttp_network", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
