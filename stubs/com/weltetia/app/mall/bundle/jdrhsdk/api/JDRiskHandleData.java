// Stand-in for the JD risk-handling SDK: a handling that passed, as JSON.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public class JDRiskHandleData {
    private final String jsonStr;

    public JDRiskHandleData(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
