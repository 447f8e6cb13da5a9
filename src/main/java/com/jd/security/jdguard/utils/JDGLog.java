/*
 * Wraps WTLog with the tag "JDG" and a level marker, so debug("x") passes "[*] Debug : x" because
 * the prefix is empty. Debug output is gated by isDebugEnabled, while error and logThrowable
 * always forward.
 */
package com.jd.security.jdguard.utils;

import com.jd.security.jdguard.JDGuard;
import com.jd.security.jdguard.JDGuardConfig;

public class JDGLog {

    public static void debug(String message) {
        if (isDebugEnabled()) {
            WTLog.debug("JDG", getLogPrefix() + "[" + "*" + "] Debug : " + message);
        }
    }

    /**
     * String.format runs before the enabled check, so the formatting cost is paid even when debug
     * output is off.
     */
    public static void debugFormat(String format, Object... object) {
        debug(String.format(format, object));
    }

    /**
     * The global switch wins; otherwise the config's flag decides. Any exception while reading
     * either one yields false.
     */
    public static boolean isDebugEnabled() {
        try {
            if (JDGuard.debugSwitch.get()) {
                return true;
            } else {
                JDGuardConfig runtime = JDGuard.getConfig();
                return (null != runtime) && runtime.isDebug();
            }
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static void error(String message) {
        WTLog.error("JDG", getLogPrefix() + "[" + "-" + "] Error : " + message);
    }

    public static void errorFormat(String format, Object... object) {
        error(String.format(format, object));
    }

    public static String getLogPrefix() {
        return "";
    }

    public static void logThrowable(Throwable throwable) {
        if (null != throwable) {
            WTLog.error("JDG", throwable.getMessage());
            throwable.printStackTrace();
        }
    }
}
