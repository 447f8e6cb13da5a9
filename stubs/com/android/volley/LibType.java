package com.android.volley;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public enum LibType {
    type_okhttp, type_http_url_connection, type_cronet
}
