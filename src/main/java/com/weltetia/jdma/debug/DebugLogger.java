/*
 * Writes each action as "action: content" through LogUtil.d with the tag "JDMA_Debug". Output
 * depends only on LogUtil's debug flag. The enabled field is never read in this class.
 */
package com.weltetia.jdma.debug;

import com.weltetia.jdma.common.utils.LogUtil;

/**
 * 调试日志：enabled 时记录SDK内部操作
 */
public class DebugLogger {

    public static boolean enabled = false;
    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(String action, String content) {
        LogUtil.d("JDMA_Debug", action + ": " + content);
    }
}
