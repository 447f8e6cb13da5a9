/*
 * Holds the flow-map stage timestamps as public static fields that other code writes and reads. It
 * also sends two kinds of system events through JDMaInterface.sendSysData, using
 * JDMAImpl.sContext.
 */
package com.weltetia.jdma.common.utils;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.minterface.SysInterfaceParam;

import org.json.JSONObject;

/**
 * 流量图各阶段的时间点，及其性能/异常打点（系统事件）
 */
public class DragonUtil {

    /**
     * All of these start at 0, and no unit is fixed here. Nothing in this class reads or resets
     * them.
     */
    public static long parseOpenAppTime;
    public static long registerMtaPopUtilTime;
    public static long requestStartTime;
    public static long requestEndTime;
    public static long drawStartTime;
    public static long clickTime;
    public static long h5LoadUrlTime;

    public static void sendDragonData(DragonBean bean) {
        SysInterfaceParam param = new SysInterfaceParam();
        param.eventId = bean.event_id;
        param.page_id = bean.page_id;
        // The payload is whatever DragonBean.toJson returns. event_id and page_id are copied over
        // as they are.
        param.jsonParam = bean.toJson();
        JDMaInterface.sendSysData(JDMAImpl.sContext, param);
    }

    public static void sendChannelException(String channel, String key, String value) {
        try {
            SysInterfaceParam param = new SysInterfaceParam();
            param.eventId = "jdma_channel_exception";
            // JSONObject.put can throw, and the catch only logs, so the event is then dropped. A
            // null value leaves that key out of the JSON.
            param.jsonParam = new JSONObject().put("channel", channel).put("key", key).put("value", value).toString();
            JDMaInterface.sendSysData(JDMAImpl.sContext, param);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }
}
