/*
 * Holds the fixed settings for the update call. It keeps the caller's body, retry timeout and
 * listener, sets a constant host and the "/appJdst/update" path, and marks the request enabled.
 */
package com.jd.security.jdguard.eva.net.module;

import com.jd.security.jdguard.eva.net.Netty;

import org.json.JSONObject;

public class UpdateRequestParam extends NettyRequestParam {

    public UpdateRequestParam(JSONObject body, long retryTimeoutMs, Netty.IListener listener) {
        this.body = body;
        this.retryTimeoutMs = retryTimeoutMs;
        this.listener = listener;
        host = "https://sso.example";
        path = "/appJdst/update";
        enabled = true;
    }

    @Override
    public String getBody() throws Throwable {
        // The body must be non-null; a null body throws here.
        return body.toString();
    }
}
