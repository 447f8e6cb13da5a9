package com.weltetia.jdreact.plugin.jdmodal;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen facts for the modal host.
 */
public class JDModalHostHelper {

    /**
     * The screen size in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
