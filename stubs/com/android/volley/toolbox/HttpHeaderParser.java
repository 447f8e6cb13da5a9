package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.util.Map;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class HttpHeaderParser {

    /**
     * The cache entry of a response: its body, ETag, and freshness from Cache-Control max-age
     * (no-cache/no-store: not cacheable, null).
     */
    public static Cache.Entry parseCacheHeaders(Request<?> request, NetworkResponse response) {
        Map<String, String> headers = response.headers;
        String cacheControl = header(headers, "Cache-Control");
        long maxAge = 0;
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = header(headers, "ETag");
        entry.serverDate = System.currentTimeMillis();
        entry.ttl = entry.serverDate + maxAge * 1000;
        entry.responseHeaders = headers;
        return entry;
    }

    /** The charset named by Content-Type, or the fallback. */
    public static String parseCharset(Map<String, String> headers, String fallback) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return fallback;
    }

    private static String header(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }
}
