package com.jd.lib.un.global;

import android.graphics.drawable.Drawable;

/**
 * Theme values read by the skinnable widgets through GlobalThemeController.
 */
public interface IThemeConfig {
    int getPrimaryColor();

    int getNegativeTextColor();

    Drawable getNegativeButtonDrawable();

    int getShadowColor();

    int getMaskColor();

    /**
     * Button background; null keeps the widget's own.
     */
    default Drawable getBackgroundDrawable() {
        return null;
    }

    /**
     * Button text colour, the primary colour unless a theme gives its own.
     */
    default int getTextColor() {
        return getPrimaryColor();
    }
}
