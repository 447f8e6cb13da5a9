/*
 * Routes camera and audio logging to LogX, each level one step more severe than its name: debug is
 * written as warn and warn as error, while trace output is dropped.
 */
package com.jd.fs.app.idoga.camera;

import com.weltetia.sdk.talos.LogX;

public final class FsCameraLog {
    public static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        FsCameraLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logInfo(String tag, String message) {
        LogX.info(tag, message);
    }

    public static void logDebug(String tag, String message) {
        LogX.warn(tag, message);
    }

    public static void logWarn(String tag, String message) {
        LogX.error(tag, message);
    }

    public static void logTrace(String tag, String message) {
        // 跟踪日志不输出
    }

    public static void logException(String tag, String message, Throwable throwable) {
        // The message is joined with the exception's simple class name and message, with no stack
        // trace; a null throwable falls back to logWarn.
        if (throwable != null) {
            LogX.error(tag, message + " | " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage());
        } else {
            logWarn(tag, message);
        }
    }
}
