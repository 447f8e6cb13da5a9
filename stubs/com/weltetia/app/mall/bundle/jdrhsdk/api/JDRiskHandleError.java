// Stand-in for the JD risk-handling SDK: a handling that failed, as JSON {"code","msg"}.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public class JDRiskHandleError {
    private final String jsonStr;

    public JDRiskHandleError(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
