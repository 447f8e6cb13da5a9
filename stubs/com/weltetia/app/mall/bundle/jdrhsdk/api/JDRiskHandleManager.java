// Stand-in for the JD risk-handling SDK (JDRiskHandleManager). Its verification pages belong to a
// risk service that is not rebuilt. A handling reads the login server's risk reply: one that is
// not JSON fails with code -1; otherwise the service is out of reach here and it fails with code
// -2. Each handling is told to the host's message handler: code 1 when it starts (with the reply),
// code 2 when it ends (with the outcome). No handling passes, so no risk token is issued.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class JDRiskHandleManager {
    public static final int MESSAGE_START = 1;
    public static final int MESSAGE_END = 2;

    private static final JDRiskHandleManager INSTANCE = new JDRiskHandleManager();
    private JDRiskHandleMessageHandler messageHandler;
    private String riskHandleToken = "";

    public static JDRiskHandleManager getInstance() {
        return INSTANCE;
    }

    public void setMessageHandler(JDRiskHandleMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public String getRiskHandleToken() {
        return riskHandleToken;
    }

    /** The token served one login; it is dropped. */
    public void onLoginSuccess(String pin) {
        riskHandleToken = "";
    }

    public void jumpToRiskHandle(Activity activity, JDRiskHandleOption option, JDRiskHandleListener listener) {
        String response = option.getResponse();
        send(MESSAGE_START, response);
        String error;
        try {
            new JSONObject(response == null ? "" : response);
            error = error(-2, "risk service unreachable");
        } catch (JSONException e) {
            error = error(-1, "risk reply is not JSON");
        }
        send(MESSAGE_END, error);
        listener.onHandleFail(new JDRiskHandleError(error));
    }

    private void send(int code, String paramsJson) {
        if (messageHandler != null) {
            messageHandler.onHandleMessage(code, paramsJson);
        }
    }

    private static String error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
