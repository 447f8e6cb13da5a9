/*
 * Reports the display's full physical size in pixels as a two-element array.
 */
package com.selroza.risk.jdcn.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class JDCNScreenUtils {
    /**
     * Returns {0, 0} when no window manager is available. getRealSize includes the areas taken by
     * system bars.
     */
    public static int[] getRealScreenSize(Context context) {
        int screenWidth = 0;
        int screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
            // shorter side first
            if (screenWidth >= screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
        }
        return new int[]{screenWidth, screenHeight};
    }
}
