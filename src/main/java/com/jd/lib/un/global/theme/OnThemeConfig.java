/*
 * Callback that the theme controller queries for dark mode, status bar style and whether theming
 * is switched off.
 */
package com.jd.lib.un.global.theme;

public interface OnThemeConfig {
     boolean isDarkMode();
     boolean isLightStatusBar();

    /**
     * disable theme change
     * @return
     */
    boolean isThemeDisabled();
}
