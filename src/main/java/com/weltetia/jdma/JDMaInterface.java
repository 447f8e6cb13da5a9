/*
 * Thin public layer over JDMAImpl. It sends events, reads the session's open count and sequence
 * from its sessionManager, sets its rollBack and oaid fields, and checks event ids against
 * SwitchConfig's flow black list.
 */
package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.BaseEventBean;
import com.weltetia.jdma.minterface.SysInterfaceParam;

import org.json.JSONArray;

/**
 * 埋点SDK对外接口：上报各类事件，读取会话信息
 */
public class JDMaInterface {

    public static boolean sendData(Context context, BaseEventBean bean) {
        return JDMAImpl.send(context, bean);
    }

    public static boolean sendSysData(Context context, SysInterfaceParam param) {
        return JDMAImpl.send(context, param);
    }

    public static String getJdv() {
        return JDMAImpl.getJdv();
    }

    public static int getOpen_count() {
        return JDMAImpl.sessionManager.getOpenCount();
    }

    public static int getSeq() {
        return JDMAImpl.sessionManager.getSeq();
    }

    public static void setRollBackFlag(boolean isRollBack) {
        JDMAImpl.rollBack = isRollBack;
    }

    public static void setOAID(String oaid) {
        // Null becomes an empty string, as in JDMA.setModeTag.
        JDMAImpl.oaid = oaid == null ? "" : oaid;
    }

    /**
     * 流量图黑名单中的事件不展示气泡
     */
    public static boolean isBlackFlowEventId(String eventId) {
        try {
            // The black list is read as JSON array text; when it can't be parsed, the exception is
            // swallowed and no id counts as listed.
            JSONArray list = new JSONArray(SwitchConfig.getInstance().getFlowEventIdBlackList());
            for (int i = 0; i < list.length(); i++) {
                // Matching is exact string equality, so a null eventId never matches, and a number
                // item 5 matches only "5".
                if (list.optString(i).equals(eventId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no black list set
        }
        return false;
    }
}
