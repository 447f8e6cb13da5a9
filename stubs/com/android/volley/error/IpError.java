package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class IpError extends NetworkError {
    public IpError(String url, Throwable cause, NetworkResponse response, int statusCode, boolean retryable) {
        super(cause, response, statusCode, url, retryable);
    }
}
