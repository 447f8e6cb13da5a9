/*
 * Click event bean whose public string fields, each starting empty, are copied by addDataToMap
 * under their own names into the caller's data map; getLogType tags the record as "cl".
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击事件参数
 */
public class ClickInterfaceParam extends BaseEventBean {

    public String event_id = "";
    public String spm = "";
    public String biz_type = "";
    public String scm = "";
    public String event_param = "";
    public String page_name = "";
    public String page_param = "";
    public String next_page_name = "";
    public String sku = "";
    public String ord = "";
    public String shop = "";
    public String jsonParam = "";
    public String lon = "";
    public String lat = "";
    /**
     * 自定义扩展字段
     */
    public Map<String, String> map;

    @Override
    public String getLogType() {
        return "cl";
    }

    /**
     * Every standard key is written even when unset, as an empty string. The custom map goes in
     * last, so an entry such as "sku" there replaces the sku field's value; a null map adds
     * nothing.
     */
    @Override
    public void addDataToMap(HashMap<String, String> dataMap) {
        dataMap.put("event_id", event_id);
        dataMap.put("spm", spm);
        dataMap.put("biz_type", biz_type);
        dataMap.put("scm", scm);
        dataMap.put("event_param", event_param);
        dataMap.put("page_name", page_name);
        dataMap.put("page_param", page_param);
        dataMap.put("next_page_name", next_page_name);
        dataMap.put("sku", sku);
        dataMap.put("ord", ord);
        dataMap.put("shop", shop);
        dataMap.put("jsonParam", jsonParam);
        dataMap.put("lon", lon);
        dataMap.put("lat", lat);
        if (map != null) {
            dataMap.putAll(map);
        }
    }
}
