// Stand-in for the JD risk-handling SDK: where the SDK tells the host app what happens during a
// handling (the host forwards it to its page).
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public interface JDRiskHandleMessageHandler {
    void onHandleMessage(int code, String paramsJson);
}
