// Stand-in for blankj's utilcode BarUtils (an AAR library): the status bar's light mode, the bars' heights.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public final class BarUtils {
    private BarUtils() {
    }

    public static void setStatusBarLightMode(final Activity activity, final boolean isLightMode) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = isLightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** The status bar's height in px (the system's dimension). */
    public static int getStatusBarHeight() {
        return systemDimension("status_bar_height");
    }

    /** The navigation bar's height in px (the system's dimension). */
    public static int getNavBarHeight() {
        return systemDimension("navigation_bar_height");
    }

    private static int systemDimension(final String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
