package com.weltetia.sdk.talos.inner.utils;

import android.util.Log;

/**
 * The SDK's own console output. Errors are always printed; other levels only when debug is on.
 */
public class TalosLogger {

    public static final String TAG = "LogX";

    public static boolean debug;

    public static void log(int level, String tag, String msg) {
        if (level < Log.ERROR && !debug) {
            return;
        }
        Log.println(level, tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        log(Log.ERROR, TAG, msg);
    }
}
