/*
 * Exposure event bean tagged "exp" whose addDataToMap copies its fields into the caller's data
 * map. Keys match the field names, so several are camelCase (eventId, eventParam, shopId, orderId)
 * where the click bean uses event_id, event_param, shop and ord.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 曝光事件参数
 */
public class ExposureInterfaceParam extends BaseEventBean {

    public String eventId = "";
    public String spm = "";
    public String biz_type = "";
    public String scm = "";
    public String eventParam = "";
    public String page_name = "";
    public String page_param = "";
    public String shopId = "";
    public String sku = "";
    public String orderId = "";
    public String jsonParam = "";
    public String lon = "";
    public String lat = "";
    /**
     * 自定义扩展字段
     */
    public Map<String, String> map;

    @Override
    public String getLogType() {
        return "exp";
    }

    /**
     * The custom map is applied last and overrides any standard key of the same name; unset fields
     * still go out as empty strings.
     */
    @Override
    public void addDataToMap(HashMap<String, String> dataMap) {
        dataMap.put("eventId", eventId);
        dataMap.put("spm", spm);
        dataMap.put("biz_type", biz_type);
        dataMap.put("scm", scm);
        dataMap.put("eventParam", eventParam);
        dataMap.put("page_name", page_name);
        dataMap.put("page_param", page_param);
        dataMap.put("shopId", shopId);
        dataMap.put("sku", sku);
        dataMap.put("orderId", orderId);
        dataMap.put("jsonParam", jsonParam);
        dataMap.put("lon", lon);
        dataMap.put("lat", lat);
        if (map != null) {
            dataMap.putAll(map);
        }
    }
}
