package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class NetworkError extends VolleyError {
    public final int statusCode;
    public final String url;
    public final boolean retryable;

    public NetworkError(Throwable cause, NetworkResponse response, int statusCode, String url, boolean retryable) {
        super(cause, response);
        this.statusCode = statusCode;
        this.url = url;
        this.retryable = retryable;
    }
}
