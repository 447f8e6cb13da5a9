/*
 * Page-view bean tagged "pv": addDataToMap copies its seventeen string fields, each starting
 * empty, into the caller's data map under their own names, then adds the custom map.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面浏览(pv)事件参数
 */
public class PvInterfaceParam extends BaseEventBean {

    public String page_name = "";
    public String spm = "";
    public String scm = "";
    public String lastPage = "";
    public String page_param = "";
    public String lastPage_param = "";
    public String ref_event_id = "";
    public String ref_event_param = "";
    public String loadTime = "";
    public String uct = "";
    public String click_url = "";
    public String sku = "";
    public String ord = "";
    public String shp = "";
    public String lastPageName = "";
    public String lon = "";
    public String lat = "";
    /**
     * 自定义扩展字段
     */
    public Map<String, String> map;

    @Override
    public String getLogType() {
        return "pv";
    }

    @Override
    public void addDataToMap(HashMap<String, String> dataMap) {
        dataMap.put("page_name", page_name);
        dataMap.put("spm", spm);
        dataMap.put("scm", scm);
        // lastPage and lastPageName are separate fields and go out as two separate keys; neither
        // is derived from the other here.
        dataMap.put("lastPage", lastPage);
        dataMap.put("page_param", page_param);
        dataMap.put("lastPage_param", lastPage_param);
        dataMap.put("ref_event_id", ref_event_id);
        dataMap.put("ref_event_param", ref_event_param);
        // loadTime is held as text, so the caller formats any number before setting it.
        dataMap.put("loadTime", loadTime);
        dataMap.put("uct", uct);
        dataMap.put("click_url", click_url);
        dataMap.put("sku", sku);
        dataMap.put("ord", ord);
        dataMap.put("shp", shp);
        dataMap.put("lastPageName", lastPageName);
        dataMap.put("lon", lon);
        dataMap.put("lat", lat);
        // Applied last, so a custom "page_name" entry replaces the page_name field in the output.
        if (map != null) {
            dataMap.putAll(map);
        }
    }
}
