/*
 * Sends a JSON update body through the Netty request layer and turns the reply into a listener
 * callback. The body, retry timeout and listener are kept in an UpdateRequestParam. Retries are
 * never requested, and a reply counts as success only when its JSON "code" field equals 1.
 */
package com.jd.security.jdguard.eva.net.module;

import com.jd.security.jdguard.eva.net.Netty;

import org.json.JSONObject;

public class UpdateRequest extends NettyRequest implements Netty.IEncoder {

    public UpdateRequest(JSONObject body, long retryTimeout, Netty.IListener listener) {
        this.param = new UpdateRequestParam(body, retryTimeout, listener);
    }

    @Override
    public boolean shouldRetry(String response) {
        return false;
    }

    @Override
    public String encode(JSONObject jsonObject) throws Throwable {
        return jsonObject.toString();
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-numeric code becomes -99, so such replies are routed to onError.
            int code = jsonObject.optInt("code", -99);
            if (code != 1) {
                param.listener.onError(String.format("[Netty] update resp code[%s] and message[%s]", code, response));
            } else {
                param.listener.onSuccess(jsonObject);
            }
        } catch (Throwable err) {
            // A reply that is not valid JSON fails in the JSONObject constructor and is reported
            // here as an error rather than thrown.
            param.listener.onError(String.format("[Netty] update internal error %s", err.getMessage()));
        }
    }

    @Override
    public String getHeaders() throws Throwable {
        return null;
    }
}
