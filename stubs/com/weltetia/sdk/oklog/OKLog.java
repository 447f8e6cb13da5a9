package com.weltetia.sdk.oklog;

import android.util.Log;

/**
 * Stand-in for the maker's OKLog SDK: tagged console logging. Debug-level output (v/d/i) is written
 * only when D is on; warnings and errors always. Each line carries the account and uuid last set.
 */
public class OKLog {

    public static boolean D = false;

    static String accountId = "";
    static String uuid = "";

    public static void updateAccountId(String id) {
        accountId = id == null ? "" : id;
    }

    public static void updateUUID(String id) {
        uuid = id == null ? "" : id;
    }

    private static void print(int level, String tag, String msg) {
        if (level < Log.WARN && !D) {
            return;
        }
        Log.println(level, tag == null ? "OKLog" : tag, "[" + accountId + "|" + uuid + "] " + msg);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable t) {
        print(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(t));
    }

    /** The parts joined by spaces. */
    public static void e(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(sb.length() == 0 ? "" : " ").append(part);
        }
        print(Log.ERROR, tag, sb.toString());
    }
}
