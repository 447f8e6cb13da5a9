// Stand-in for the JD risk-handling SDK: the outcome of a risk handling.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public interface JDRiskHandleListener {
    void onHandleFail(JDRiskHandleError e);

    void onHandleSuccess(JDRiskHandleData data);
}
