// Stand-in for the JMA security SDK's logger (com.jd.stat.common.utils.Logger2): the debug switch
// and the calls the tree makes, written to Android's log.
package com.jd.stat.common.utils;

import android.util.Log;

public class Logger2 {

    /** Debug output (stack traces, debug lines) only when set. */
    public static boolean DEBUG = false;

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
