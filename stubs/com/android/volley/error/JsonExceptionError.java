package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class JsonExceptionError extends VolleyError {
    public final String url;
    public final int statusCode;
    public final boolean retryable;
    public final boolean fromParse;

    public JsonExceptionError(String url, Throwable cause, NetworkResponse response, int statusCode, boolean retryable, boolean fromParse) {
        super(cause, response);
        this.url = url;
        this.statusCode = statusCode;
        this.retryable = retryable;
        this.fromParse = fromParse;
    }
}
