// Stand-in for the page analytics SDK's preferences (com.weltetia.lib.userAnalysis.utils, an AAR):
// the SharedPreferences file "user_analysis" of UserAnalysis's context.
package com.weltetia.lib.userAnalysis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.lib.userAnalysis.UserAnalysis;

public class SharedPrefs {

    public static SharedPreferences getPrefs() {
        return UserAnalysis.getInstance().context.getSharedPreferences("user_analysis", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }
}
