// Stand-in for the page analytics SDK's log (com.weltetia.lib.userAnalysis.utils, an AAR): Android's
// log under the tag "UserAnalysis" while logConfig is enabled; lifecycle lines have their own switch.
package com.weltetia.lib.userAnalysis.utils;

import com.weltetia.lib.lightlog.Logger;

public class Log {
    private static final String TAG = "UserAnalysis";

    public static final Logger.Config logConfig = new Logger.Config();
    public static boolean verbose;
    public static boolean lifecycleEnabled;

    public static boolean isEnabled() {
        return logConfig.enabled;
    }

    public static boolean isLifecycleEnabled() {
        return lifecycleEnabled;
    }

    public static void lifecycle(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void trace(String message) {
        if (isEnabled() && verbose) {
            android.util.Log.v(TAG, message);
        }
    }

    public static void debug(String message) {
        if (isEnabled()) {
            android.util.Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (isEnabled()) {
            android.util.Log.i(TAG, message);
        }
    }

    public static void warn(String message) {
        if (isEnabled()) {
            android.util.Log.w(TAG, message);
        }
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void error(String message, Throwable t) {
        android.util.Log.e(TAG, message, t);
    }

    public static void exception(String message, Throwable t) {
        android.util.Log.e(TAG, message, t);
    }

    public static void exception(Throwable t) {
        android.util.Log.e(TAG, "", t);
    }
}
