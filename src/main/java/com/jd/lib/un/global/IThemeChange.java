package com.jd.lib.un.global;

/**
 * A widget that takes the values of GlobalThemeController's theme.
 */
public interface IThemeChange {
    void applyTheme();
}
