/*
 * Thin static wrappers over LogUtils. They add the fixed tag when the caller gives none; overloads
 * that take a tag pass it through unchanged.
 */
package com.jd.push.common.util;

/**
 * 以固定 tag 输出 push 日志
 */
public class PushLog {
    public static final String TAG = "JDPush";

    public static void d(String msg) {
        // No format arguments are passed on, so a message containing % is logged as written, not
        // formatted.
        LogUtils.getInstance().d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.getInstance().d(tag, msg);
    }

    public static void i(String msg) {
        LogUtils.getInstance().i(TAG, msg);
    }

    public static void e(String msg) {
        LogUtils.getInstance().e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.getInstance().e(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        LogUtils.getInstance().e(TAG, msg, t);
    }

    public static void e(Throwable t) {
        LogUtils.getInstance().e(TAG, t);
    }
}
