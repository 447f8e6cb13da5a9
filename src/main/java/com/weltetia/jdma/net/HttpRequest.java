/*
 * Mutable description of one HTTP call (URL, a method that starts as GET, a header map, an
 * optional body) that PopDataManager builds and then runs in its request method.
 */
package com.weltetia.jdma.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点SDK的一次HTTP请求
 */
public class HttpRequest {

    private String url;
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();
    /**
     * POST 的请求体，GET 时为 null
     */
    private String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Null becomes a fresh empty map, so callers can put into getHeaders() without a null
        // check; a non-null map is kept by reference, not copied.
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
