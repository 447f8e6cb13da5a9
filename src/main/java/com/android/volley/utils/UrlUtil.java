/*
 * Helpers for URL strings: one splits a query string into a map, and two read the host or test for
 * the https scheme through java.net.URL, returning null or false on empty or malformed input.
 */
package com.android.volley.utils;

import android.text.TextUtils;

import com.android.volley.VolleyLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

    /**
     * Splits on & and then on =, keeping only pieces that have a value. For example, "a=1&b=2&c"
     * gives {a=1, b=2}, "k=v=w" keeps v, and a repeated key keeps its last value. Any text before
     * '?' is not removed, so it becomes part of the first key.
     */
    public static Map<String, String> parseQueryParams(String url) {
        HashMap<String, String> queryParams = new HashMap<>();
        String[] components = url.split("&");
        for(String component: components) {
            String[] keyValue = component.split("=");
            if(keyValue.length>1) {
                queryParams.put(keyValue[0], keyValue[1]);
            }
        }
        return queryParams;
    }

    public static String getHost2(String url) {
        String s = null;
        if(!TextUtils.isEmpty(url)) {
            try {
                URL url1 = new URL(url);
                s = url1.getHost();
            } catch (MalformedURLException e) {
                if(VolleyLog.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return s;
    }

    public static boolean isHttps(String url) {
        boolean bl = false;
        if(!TextUtils.isEmpty(url)) {
            try {
                URL url1 = new URL(url);
                bl = "https".equals(url1.getProtocol());
            } catch (MalformedURLException e) {
                if(VolleyLog.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return bl;
    }
}
