/*
 * Wraps android.util.Log so that nothing is written unless the static debug flag is on, and it
 * starts off. Overloads without a tag use "JDMA". Every message goes through String.valueOf, so a
 * null message is logged as "null".
 */
package com.weltetia.jdma.common.utils;

import android.util.Log;

/**
 * 埋点SDK日志工具：isDebug 打开时才输出
 */
public class LogUtil {

    private static final String TAG = "JDMA";
    /**
     * This flag is not volatile, so a change made on one thread may not be seen at once on
     * another.
     */
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }

    /**
     * 打印json等长文本
     */
    public static void j(String tag, String json) {
        d(tag, json);
    }
}
