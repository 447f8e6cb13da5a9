// Stand-in for blankj's utilcode BarUtils (an AAR library): the status bar's light mode.
package com.blankj.utilcode.util;

import android.app.Activity;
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
}
