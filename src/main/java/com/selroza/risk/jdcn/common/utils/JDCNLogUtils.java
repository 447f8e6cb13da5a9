/*
 * Provides a static logging entry point whose method body does nothing.
 */
package com.selroza.risk.jdcn.common.utils;

public final class JDCNLogUtils {


    public static void log(String tag, String logs) {
    }
}
