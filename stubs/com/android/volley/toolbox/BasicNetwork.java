package com.android.volley.toolbox;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class BasicNetwork {
    protected final HttpStack httpStack;

    public BasicNetwork(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    /** Runs the request on the stack and reads the whole reply. */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        long start = SystemClock.elapsedRealtime();
        try {
            // No cache validators are sent; Volley's BasicNetwork adds If-None-Match and
            // If-Modified-Since from the request's cache entry here.
            HttpResponse response = httpStack.performRequest(request, Collections.<String, String>emptyMap());
            Map<String, String> headers = new HashMap<>();
            for (Header header : response.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (response.getEntity() != null && response.getEntity().getContent() != null) {
                try (InputStream in = response.getEntity().getContent()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            int code = response.getStatusLine().getStatusCode();
            NetworkResponse networkResponse = new NetworkResponse(code, out.toByteArray(), headers, code == 304, SystemClock.elapsedRealtime() - start);
            // A 304 lands in this check and is thrown as an error, though notModified is set;
            // Volley's BasicNetwork returns it as a not-modified response.
            if (code < 200 || code > 299) {
                throw new VolleyError(null, networkResponse);
            }
            return networkResponse;
        } catch (VolleyError e) {
            throw e;
        } catch (Exception e) {
            throw new NetworkError(e, null, -1, request.getUrl(), false);
        }
    }
}
