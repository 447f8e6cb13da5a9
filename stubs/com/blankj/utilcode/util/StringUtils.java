// Stand-in for blankj's utilcode StringUtils (an AAR library): the app's string resources.
package com.blankj.utilcode.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String getString(final int id) {
        return Utils.getApp().getString(id);
    }
}
