/*
 * Static helpers that convert dp and sp to pixels, read the screen size from display metrics, and
 * rate-limit clicks, touches and requests with three separate timestamps.
 */
package com.weltetia.jdma.widget.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;

/**
 * 流量图界面工具：尺寸换算、屏幕尺寸、防连点
 */
public class CommonUtil {

    private static long lastClickTime;
    private static long lastTouchTime;
    private static long lastRequestTime;

    public static int dp2px(Context context, float dp) {
        // The cast truncates: 10 dp at density 2.75 is 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 500毫秒内的第二次点击算连点
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. The timestamp is updated even on a fast
        // click, so taps 400 ms apart stay fast indefinitely; since lastClickTime starts at 0, the
        // first call returns false once the device has been up 500 ms.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isFastTouch() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastTouchTime < 300;
        lastTouchTime = now;
        return fast;
    }

    public static synchronized boolean isFastRequest() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastRequestTime < 1000;
        lastRequestTime = now;
        return fast;
    }
}
