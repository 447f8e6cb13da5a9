/*
 * Debug logger whose tag names the calling file, line and method. It prints only when the
 * appinterface-v2 tag allows DEBUG.
 */
package com.garvanex.update;

import android.util.Log;

/**
 * 扩展日志打印器
 * setprop log.tag.appinterface-v2 DEBUG
 */
public final class MyLog {
    /**
     * Read once, when the class loads; changing the property later has no effect on an already
     * loaded class.
     */
    public static final boolean enabled = Log.isLoggable("appinterface-v2", Log.DEBUG);

    public static void log(String msg) {
        if(enabled) {
            String tag = getCallerInfo();
            Log.d(tag, msg);
         }
    }


    /**
     * 获取调用者所在的文件名、行数以及方法名
     */
    public static String getCallerInfo() {
        // Index 2 skips getCallerInfo and log, so the tag describes whoever called log.
        StackTraceElement caller = new Exception().getStackTrace()[2];
        StringBuffer buffer = new StringBuffer();
        buffer.append("appinterface-v2").append(" : ").append(caller.getFileName()).append(" | ")
                .append(caller.getLineNumber()).append(" | ").append(caller.getMethodName()).append("() ");
        return buffer.toString();
    }
}
