package com.android.volley.error;

import com.android.volley.NetworkResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(Throwable cause, NetworkResponse networkResponse) {
        super(cause);
        this.networkResponse = networkResponse;
    }
}
