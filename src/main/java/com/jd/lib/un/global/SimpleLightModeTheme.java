/*
 * Supplies fixed light-mode values for IThemeConfig. Primary colour, negative text colour and
 * negative button drawable come from resources through the context field; shadow and mask colours
 * are constants.
 */
package com.jd.lib.un.global;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.jd.lib.un.basewidget.R;

public class SimpleLightModeTheme implements IThemeConfig {
    /**
     * Must be assigned before any resource-based getter runs, because those getters dereference it
     * directly.
     */
    public Context context;

    @Override
    public int getPrimaryColor() {
        return context.getResources().getColor(R.color.jd_red);
    }

    @Override
    public int getNegativeTextColor() {
        return context.getResources().getColor(R.color.white);
    }

    @Override
    public Drawable getNegativeButtonDrawable() {
        return context.getResources().getDrawable(R.drawable.button_dialog_neg);
    }

    @Override
    public int getShadowColor() {
        return Color.BLACK;
    }

    @Override
    public int getMaskColor() {
        return Color.TRANSPARENT;
    }
}
