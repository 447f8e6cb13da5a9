/*
 * Logs a method call under the shared login log tag as class name plus method.
 */
package com.jd.fs.JDIDoga.FSJDLoginModule.utils;

import com.weltetia.sdk.talos.LogX;

/**
 * description: 日志名称统一
 */
public class LogUtil {
    public static void logMethodCall(String className, String methodName) {
        LogX.info("京东登录", className + "方法：" + methodName);
    }
}
