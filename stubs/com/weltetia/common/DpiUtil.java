// Stand-in for the maker's common display helper (com.weltetia.common.DpiUtil): dp to pixels by
// the screen's density.
package com.weltetia.common;

import android.content.Context;

public class DpiUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
