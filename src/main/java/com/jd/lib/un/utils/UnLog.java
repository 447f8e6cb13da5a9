/*
 * Holds static logging switches: five per-level flags that the static initializer turns on through
 * setAllEnabled, plus separate console and file toggles.
 */
package com.jd.lib.un.utils;

public class UnLog {

    public static final String lineSeparator = System.getProperty("line.separator");

    public static boolean debugEnabled, infoEnabled,
            warnEnabled, errorEnabled, verboseEnabled;

    public static boolean consoleEnabled = true; //日志开关
    public static boolean fileEnabled = false; // 写入文件的日志开关

    static {
        setAllEnabled(true);
    }


    /**
     * Sets every level flag to the same value; the console and file switches are left unchanged.
     */
    public static void setAllEnabled(boolean enabled){
        debugEnabled = enabled;
        infoEnabled = enabled;
        warnEnabled = enabled;
        errorEnabled = enabled;
        verboseEnabled = enabled;
    }

    public static void log2File(String tag, String msg) {

    }
}
