package com.android.volley.error;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(new Exception(message), null);
    }
}
