package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(Response<T> response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final int statusCode;
    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(int statusCode, T result, Cache.Entry cacheEntry, VolleyError error) {
        this.statusCode = statusCode;
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(int statusCode, T result, Cache.Entry cacheEntry) {
        return new Response<>(statusCode, result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(error.networkResponse == null ? -1 : error.networkResponse.statusCode, null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
