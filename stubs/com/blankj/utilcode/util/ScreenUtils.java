// Stand-in for blankj's utilcode ScreenUtils (an AAR library): the display's density.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
