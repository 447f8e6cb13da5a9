// Stand-in for blankj's utilcode GsonUtils (an AAR library): JSON through Gson.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(final Object object) {
        return GSON.toJson(object);
    }
}
