// Stand-in for the maker's network framework (com.jd.framework.network, an AAR): a reply's status,
// whether it came from the cache, its parsed data and its headers.
package com.jd.framework.network;

import java.util.Map;

public class JDResponse<T> {
    private final int statusCode;
    private final boolean fromCache;
    private final T data;
    private final Map<String, String> headers;

    public JDResponse(int statusCode, boolean fromCache, T data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.fromCache = fromCache;
        this.data = data;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isCache() {
        return fromCache;
    }

    public T getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The data's text, as the reply's body. */
    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
