/*
 * Order event bean tagged "od" whose addDataToMap writes the order fields and then the custom
 * extension map into the caller's data map.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单事件参数
 */
public class OrderInterfaceParam extends BaseEventBean {

    public String sale_ord_id = "";
    public String prod_id = "";
    public String quantity = "";
    public String ord_type = "";
    public String lon = "";
    public String lat = "";
    /**
     * 自定义扩展字段
     */
    public Map<String, String> map;

    @Override
    public String getLogType() {
        return "od";
    }

    @Override
    public void addDataToMap(HashMap<String, String> dataMap) {
        dataMap.put("sale_ord_id", sale_ord_id);
        // order_total_fee and order_ts are not declared in this class, so they come from the
        // BaseEventBean superclass.
        dataMap.put("order_total_fee", order_total_fee);
        dataMap.put("order_ts", order_ts);
        dataMap.put("prod_id", prod_id);
        dataMap.put("quantity", quantity);
        dataMap.put("ord_type", ord_type);
        dataMap.put("lon", lon);
        dataMap.put("lat", lat);
        // Custom entries go last and override same-named keys.
        if (map != null) {
            dataMap.putAll(map);
        }
    }
}
