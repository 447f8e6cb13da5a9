/*
 * Holds SDK-wide state as public static fields with no locking and no volatile.
 * JDMAImpl.ensureInit sets initialized and netType, and JDMAImpl.send checks disabled. refTag
 * starts at "0" and the other strings start as "".
 */
package com.weltetia.jdma.device;

import com.weltetia.jdma.minterface.JDMABaseInfo;

/**
 * 埋点SDK的全局状态，每条日志发送时读取
 */
public class SdkState {

    public static boolean initialized = false;
    public static boolean disabled = false;
    public static JDMABaseInfo baseInfo;
    public static String refTag = "0";
    public static String modeTag = "";
    public static String netType = "";
    public static String language = "";
    public static String imeiTag = "";
    public static String areaCode = "";
    public static String maAreaCode = "";
    public static String maIsSparse = "";
    public static String maBGroup = "";
    public static String maAbTest = "";
    public static String maBShieldReason = "";
}
