package com.jd.sentry.util;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class TimeUtil {
    /** The current time in milliseconds, as text. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
