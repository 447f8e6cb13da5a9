/*
 * Reports the flow-map overlay's own clicks and exposures through JDMA. Each public method fixes
 * an event id and can build a JSON param; sendClick or sendExpo then fills a fresh
 * ClickInterfaceParam or ExposureInterfaceParam with the page id, event id and param text and
 * hands it to JDMA. Bubble events share floor, position, material and event fields, taken from a
 * FlowMapInterfaceBean or passed in one by one.
 */
package com.weltetia.jdma.widget.util;

import android.content.Context;

import com.weltetia.jdma.JDMA;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;

import org.json.JSONObject;

/**
 * 流量图自身的点击/曝光埋点，经 JDMA 上报；page_id 为所在页面
 */
public class MtaUtil {

    private static void sendClick(Context context, String pageId, String eventId, JSONObject param) {
        ClickInterfaceParam click = new ClickInterfaceParam();
        click.event_id = eventId;
        // page_id is not declared in ClickInterfaceParam, so it is inherited from BaseEventBean; a
        // null pageId becomes "".
        click.page_id = pageId == null ? "" : pageId;
        // A null param sends jsonParam as "", while an empty object sends "{}"; the events below
        // that have no extra data pass null.
        click.jsonParam = param == null ? "" : param.toString();
        JDMA.sendClickData(context, click);
    }

    private static void sendExpo(Context context, String pageId, String eventId, JSONObject param) {
        ExposureInterfaceParam expo = new ExposureInterfaceParam();
        expo.eventId = eventId;
        expo.page_id = pageId == null ? "" : pageId;
        // Same null handling as sendClick, but the exposure bean names its id field eventId
        // instead of event_id.
        expo.jsonParam = param == null ? "" : param.toString();
        JDMA.sendExposureData(context, expo);
    }

    private static JSONObject bubbleParam(FlowMapInterfaceBean bean) {
        JSONObject param = new JSONObject();
        // A null bean still yields an empty object, so those clicks send "{}" rather than "".
        // Getter values that are null drop their key, since org.json removes names put with null.
        if (bean != null) {
            try {
                param.put("floor_id", bean.getFloorId());
                param.put("ext_floor_id", bean.getExtFloorId());
                param.put("position_id", bean.getPositionId());
                param.put("material_name", bean.getMaterialName());
                param.put("event_id", bean.getEventId());
            } catch (Exception e) {
                // JSONObject.put 只在键为 null 时抛出
            }
        }
        return param;
    }

    public static void sendClickBubble(Context context, String pageId, FlowMapInterfaceBean bean) {
        // Single and double taps differ only in event id and carry the same bubble fields.
        sendClick(context, pageId, "flowMap_click_bubble", bubbleParam(bean));
    }

    public static void sendDoubleClickBubble(Context context, String pageId, FlowMapInterfaceBean bean) {
        sendClick(context, pageId, "flowMap_double_click_bubble", bubbleParam(bean));
    }

    public static void sendFlowMapBubbleExpo(Context context, String bubbleId, String pageId, String floorId,
                                             String extFloorId, String positionId, String materialName, String eventId) {
        JSONObject param = new JSONObject();
        try {
            // Same fields as bubbleParam plus bubble_id, here taken from arguments instead of a
            // bean.
            param.put("bubble_id", bubbleId);
            param.put("floor_id", floorId);
            param.put("ext_floor_id", extFloorId);
            param.put("position_id", positionId);
            param.put("material_name", materialName);
            param.put("event_id", eventId);
        } catch (Exception e) {
            // JSONObject.put 只在键为 null 时抛出
        }
        sendExpo(context, pageId, "flowMap_bubble_expo", param);
    }

    public static void sendFlowMapIconClick(Context context, String pageId) {
        // Icon and dialog events carry no extra data, so their jsonParam is "".
        sendClick(context, pageId, "flowMap_click_data_icon", null);
    }

    public static void sendClickSettingIcon(Context context, String pageId) {
        sendClick(context, pageId, "flowMap_click_setting_icon", null);
    }

    public static void sendFlowMapExp(Context context, String pageId) {
        sendExpo(context, pageId, "flowMap_expo", null);
    }

    /**
     * 数据开关打开到气泡画出的耗时
     */
    public static void sendMcExpo(Context context, String pageId, long responseTime) {
        JSONObject param = new JSONObject();
        try {
            // Stored as a JSON number, not as text, unlike the string-valued fields elsewhere.
            param.put("response_time", responseTime);
        } catch (Exception e) {
            // JSONObject.put 只在键为 null 时抛出
        }
        sendExpo(context, pageId, "flowMap_mc_expo", param);
    }

    public static void sendClickCloseDataDialog(Context context, String pageId) {
        sendClick(context, pageId, "flowMap_click_close_data_dialog", null);
    }

    public static void sendClickCloseSetting(Context context, String pageId) {
        sendClick(context, pageId, "flowMap_click_close_setting", null);
    }

    public static void sendClickConfirmSetting(Context context, String pageId) {
        sendClick(context, pageId, "flowMap_click_confirm_setting", null);
    }

    public static void sendClickSettingTab(Context context, String pageId, String tabName) {
        JSONObject param = new JSONObject();
        try {
            // A null tabName removes the key and leaves "{}".
            param.put("tab_name", tabName);
        } catch (Exception e) {
            // JSONObject.put 只在键为 null 时抛出
        }
        sendClick(context, pageId, "flowMap_click_setting_tab", param);
    }
}
