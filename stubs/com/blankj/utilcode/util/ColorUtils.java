// Stand-in for blankj's utilcode ColorUtils (an AAR library): colour strings.
package com.blankj.utilcode.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** "#RRGGBB", "#AARRGGBB" or a colour name as an int. */
    public static int string2Int(final String colorString) {
        return Color.parseColor(colorString);
    }
}
