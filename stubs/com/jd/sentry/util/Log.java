package com.jd.sentry.util;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class Log {
    private static final String TAG = "Shooter";

    public static boolean LOGSWITCH = false;
    public static boolean LOGSWICTH_ACTIVITY = false;
    public static boolean LOGSWICTH_BLOCK = false;
    public static boolean LOGSWICTH_NETWORK = false;
    public static boolean LOGSWICTH_REPORT_STRATEGY = false;
    public static boolean LOGSWICTH_SOCKET = false;
    public static boolean LOGSWICTH_START_UP = false;
    public static boolean LOGSWICTH_WEBVIEW = false;

    public static void d(String msg) {
        if (LOGSWITCH) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (LOGSWITCH) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        android.util.Log.e(TAG, msg, t);
    }

    public static void e(Throwable t) {
        android.util.Log.e(TAG, String.valueOf(t), t);
    }
}
