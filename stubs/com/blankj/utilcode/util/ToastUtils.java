// Stand-in for blankj's utilcode ToastUtils (an AAR library): Android toasts.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(final CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        // Earlier toasts are not cancelled here, unlike the library, which replaces the toast it
        // showed last.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), text, duration).show());
    }
}
