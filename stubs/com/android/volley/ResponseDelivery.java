package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public interface ResponseDelivery {
    void postError(Request<?> request, VolleyError error);
}
