// Stand-in for the JD risk-handling SDK: what to handle, the login server's risk reply.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public class JDRiskHandleOption {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
