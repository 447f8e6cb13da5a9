package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public interface HttpStack {
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError;
}
