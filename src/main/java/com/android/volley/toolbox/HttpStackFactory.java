/*
 * Keeps one instance of each HTTP stack, made when the factory is built, and returns the one that
 * matches a LibType. Every caller of this factory shares these same instances.
 */
package com.android.volley.toolbox;

import com.android.volley.LibType;
import com.android.volley.VolleyLog;

public class HttpStackFactory{

    public HttpStack okHttpStack = new OkHttpStack();
    public HttpStack hurlStack = new HurlStack();
    public HttpStack cronetStack = new CronetUrlStack();

    public synchronized HttpStack getStack(LibType type) {
        switch (type) {
            case type_okhttp:
            	boolean okttpdbug = VolleyLog.DEBUG;
                return okHttpStack;
            case type_http_url_connection:
                boolean httpdbug = VolleyLog.DEBUG;
                return hurlStack;
            case type_cronet:
            	boolean cronetdbug = VolleyLog.DEBUG;
                return cronetStack;
            // Any other LibType falls back to OkHttp; a null type throws NullPointerException from
            // the switch.
            default:
                return okHttpStack;
        }
    }

}
