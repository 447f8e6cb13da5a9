/*
 * Holds one bubble row as four raw strings. value and uptick are not parsed as numbers, so any
 * formatting from the server is kept. A missing key reads as "".
 */
package com.weltetia.jdma.bean.widget.bubble;

import org.json.JSONObject;

/**
 * 气泡中的一行数据：指标名、值、单位、涨跌
 */
public class BubbleListRowBean {

    private final String name;
    private final String value;
    private final String unit;
    private final String uptick;

    public BubbleListRowBean(JSONObject json) {
        name = json.optString("name");
        value = json.optString("value");
        unit = json.optString("unit");
        uptick = json.optString("uptick");
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getUptick() {
        return uptick;
    }
}
