/*
 * Splits log messages into chunks of at most 4000 characters and hands each chunk, with its level,
 * to print.
 */
package com.jd.security.jdguard.utils;

class WTLog {

    /**
     * Levels accepted by log and print; only debug and error have shortcut methods.
     */
    public enum LogLevel {
        info, debug, error, verbose, warning
    }

    public static void debug(String tag, String msg) {
        log(tag, msg, LogLevel.debug);
    }

    public static void error(String tag, String msg) {
        log(tag, msg, LogLevel.error);
    }

    /**
     * For a 9000-char message the loop prints ranges 0-4000, 4000-8000 and 8000-9000. A message of
     * exactly 4000 chars, or null, goes to print in one call.
     */
    public static void log(String tag, final String msg, LogLevel level) {
        final int partLength = 4000;
        int offset = 0;
        int sublen = 0;

        if (msg != null && msg.length() > partLength) {
            while (true) {
                sublen = offset + partLength;
                if (sublen < msg.length()) {
                    print(tag, msg.substring(offset, sublen), level);
                } else {
                    print(tag, msg.substring(offset, msg.length()), level);
                    break;
                }
                offset = sublen;
            }
        } else {
            print(tag, msg, level);
        }
    }

    public static void print(String tag, String msg, LogLevel level) {
        // No output is produced for any level.
        switch (level) {
            case debug:
                break;
            case error:
                break;
            case info:
                break;
            case verbose:
                break;
            case warning:
                break;
            default:
                break;
        }
    }
}
