package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public abstract class JsonRequest<T> extends Request<T> {
    private Response.Listener<T> listener;
    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    public void cancel() {
        super.cancel();
        listener = null;
    }

    @Override
    public void deliverResponse(Response<T> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }
}
