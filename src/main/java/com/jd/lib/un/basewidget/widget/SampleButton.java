/*
 * Button that takes its background and text colour from the shared GlobalThemeController. Each
 * constructor fetches the singleton and applies the theme at once, but only when theming is
 * enabled. applyTheme comes from IThemeChange and can be invoked later to re-apply the current
 * config.
 */
package com.jd.lib.un.basewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.jd.lib.un.global.GlobalThemeController;
import com.jd.lib.un.global.IThemeChange;

/**
 * 可换肤按钮控件
 */
public class SampleButton extends Button implements IThemeChange {

    public GlobalThemeController themeController;

    public SampleButton(Context context) {
        super(context);
        initTheme();
    }

    public SampleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme();
    }

    public SampleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTheme();
    }

    public final void initTheme() {
        themeController = GlobalThemeController.getInstance();
        if (themeController.isEnabled()) {
            applyTheme();
        }
    }

    @Override
    public void applyTheme() {
        // A null background leaves the button's existing one in place.
        if (themeController.getThemeConfig().getBackgroundDrawable() != null) {
            setBackgroundDrawable(themeController.getThemeConfig().getBackgroundDrawable());
        }
        // The text colour is always overwritten, whatever int the config returns.
        int textColor = themeController.getThemeConfig().getTextColor();
        setTextColor(textColor);
    }
}
