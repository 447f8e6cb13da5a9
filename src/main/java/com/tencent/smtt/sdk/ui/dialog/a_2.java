/*
 * Converts a size to whole pixels using a display density that is loaded once and cached in static
 * fields. Custom metrics read by reflection are preferred, and the system metrics are used when
 * that lookup throws.
 */
package com.tencent.smtt.sdk.ui.dialog;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class a_2 {
    /**
     * Holds the cached density, and stays -1 while the density is not loaded.
     */
    public static float a = -1.0f;
    public static int b = -1;

    public static int a(Context context, float value) {
        // Halves the value before scaling. For example, 100 at density 2 goes through c as 50,
        // giving 100.5, which truncates to 100.
        return c(context, (value * 160.0f) / 320.0f);
    }

    // Prefers QQ's custom font-setting metrics, falling back to the system display metrics.
    public static void b(Context context) {
        // Loads only while a is negative. If the field holds something other than DisplayMetrics,
        // a stays -1 and loading is retried on the next call.
        if (a < 0.0f) {
            try {
                Field declaredField = Class.forName("com.tencent.mobileqq.app.FontSettingManager").getDeclaredField("customMetrics");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(null);
                if (obj instanceof DisplayMetrics) {
                    DisplayMetrics customMetrics = (DisplayMetrics) obj;
                    a = customMetrics.density;
                    b = customMetrics.heightPixels;
                }
            } catch (Exception e) {
                DisplayMetrics systemMetrics = context.getResources().getDisplayMetrics();
                a = systemMetrics.density;
                b = systemMetrics.heightPixels;
            }
        }
    }

    public static int c(Context context, float value) {
        if (a == -1.0f) {
            b(context);
        }
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel.
        return (int) ((value * a) + 0.5f);
    }
}
