// Stand-in for blankj's utilcode LogUtils (an AAR library): logs to Android's Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    /**
     * Calls without a tag log under this fixed tag, while the library's LogUtils by default takes
     * the tag from the calling class and adds caller details.
     */
    private static final String DEFAULT_TAG = "LogUtils";

    private LogUtils() {
    }

    public static void i(final Object... contents) {
        iTag(DEFAULT_TAG, contents);
    }

    public static void iTag(final String tag, final Object... contents) {
        Log.i(tag, join(contents));
    }

    public static void d(final Object... contents) {
        Log.d(DEFAULT_TAG, join(contents));
    }

    public static void w(final Object... contents) {
        Log.w(DEFAULT_TAG, join(contents));
    }

    public static void e(final Object... contents) {
        Log.e(DEFAULT_TAG, join(contents));
    }

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content);
        }
        return sb.toString();
    }
}
