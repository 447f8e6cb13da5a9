/*
 * System event bean tagged "sys"; addDataToMap writes eventId and jsonParam, then lets custom map
 * entries override them.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统事件参数
 */
public class SysInterfaceParam extends BaseEventBean {

    public String eventId = "";
    public String jsonParam = "";
    /**
     * 自定义扩展字段
     */
    public Map<String, String> map;

    @Override
    public String getLogType() {
        return "sys";
    }

    @Override
    public void addDataToMap(HashMap<String, String> dataMap) {
        // Both keys are written even when empty, because the fields start as "".
        dataMap.put("eventId", eventId);
        dataMap.put("jsonParam", jsonParam);
        if (map != null) {
            dataMap.putAll(map);
        }
    }
}
