/*
 * Sends every log call through print. print formats the message when arguments are given, then
 * passes it to the iLog callback if one is set, or to logcat otherwise.
 */
package com.jd.push.common.util;

import android.util.Log;

/**
 * push日志：有 iLog 时交给它输出，否则写到 logcat。msg 带参数时按 String.format 格式化
 */
public class LogUtils {
    /**
     * Public and static, so setting it redirects output from every LogUtils caller in the process
     * at once.
     */
    public static ILog iLog;
    private static final LogUtils instance = new LogUtils();

    public static LogUtils getInstance() {
        return instance;
    }

    public void v(String tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    public void d(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public void i(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public void e(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public void e(String tag, Throwable t) {
        print(Log.ERROR, tag, Log.getStackTraceString(t));
    }

    public void e(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(t));
    }

    private void print(int priority, String tag, String msg, Object... args) {
        String text = msg;
        // Example: d(tag, "code %d", 5) prints "code 5", while d(tag, "100%") with no arguments is
        // never formatted, so the lone percent sign prints as is.
        if (msg != null && args != null && args.length > 0) {
            try {
                text = String.format(msg, args);
            } catch (Exception e) {
                // 格式不符时原样输出
            }
        }
        if (iLog != null) {
            iLog.log(priority, tag, text);
        } else {
            // String.valueOf turns a null message into "null" because Log.println rejects a null
            // message.
            Log.println(priority, tag, String.valueOf(text));
        }
    }
}
