/*
 * Static entry points of the analytics SDK. Each send method hands its event to
 * JDMaInterface.sendData, which calls JDMAImpl.send, and returns that boolean. The remaining
 * methods read or set shared state in SdkState and JDMAImpl.
 */
package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.OrderInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;

/**
 * 埋点SDK门面：各类事件经 JDMaInterface 上报
 */
public class JDMA {

    public static boolean sendClickData(Context context, ClickInterfaceParam param) {
        return JDMaInterface.sendData(context, param);
    }

    public static boolean sendExposureData(Context context, ExposureInterfaceParam param) {
        return JDMaInterface.sendData(context, param);
    }

    public static boolean sendOrderData(Context context, OrderInterfaceParam param) {
        return JDMaInterface.sendData(context, param);
    }

    public static boolean sendPvData(Context context, PvInterfaceParam param) {
        return JDMaInterface.sendData(context, param);
    }

    public static void setModeTag(String modeTag) {
        // Null is stored as an empty string, so readers of SdkState.modeTag never get null.
        SdkState.modeTag = modeTag == null ? "" : modeTag;
    }

    public static String getJdv() {
        return JDMaInterface.getJdv();
    }

    public static String getUnpl() {
        return JDMAImpl.getUnpl();
    }

    /**
     * jda：本机访客标识.启动次数
     */
    public static String getJda() {
        // Joins imeiTag and the session open count with a dot; for example, imeiTag abc with an
        // open count of 5 gives abc.5.
        return SdkState.imeiTag + "." + JDMaInterface.getOpen_count();
    }

    public static void updateUnpl(String unpl, String gunm, String gpst) {
        JDMAImpl.updateUnpl(unpl, gunm, gpst);
    }
}
