/*
 * Offers a switchable log helper: log returns at once unless the static enabled flag is true.
 */
package com.weltetia.jdreact.plugin.utils;

public class LogUtil {
    public static boolean enabled = false;
    public static void log(String tag, Object msg) {
        if(!enabled) {
            return;
        }

        String txt = "";
        if (msg != null) {
            txt = msg.toString();
        }
    }
}
