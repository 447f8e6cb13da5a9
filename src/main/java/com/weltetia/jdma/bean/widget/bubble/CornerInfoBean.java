/*
 * Holds one corner badge read from JSON. The colours stay strings and are not parsed or checked
 * here, so an invalid colour is only found when something parses it. A missing key reads as "".
 */
package com.weltetia.jdma.bean.widget.bubble;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 指标角标：文字、文字颜色、底色
 */
public class CornerInfoBean implements Serializable {

    private final String name;
    private final String textColor;
    private final String bgColor;

    public CornerInfoBean(JSONObject json) {
        name = json.optString("name");
        textColor = json.optString("text_color");
        bgColor = json.optString("bg_color");
    }

    public String getName() {
        return name;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgColor() {
        return bgColor;
    }
}
