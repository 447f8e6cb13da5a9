/*
 * Lazily created singleton that answers theme questions by delegating to a registered
 * OnThemeConfig. Each query returns false while no config is set.
 */
package com.jd.lib.un.global.theme;

public class UnWidgetThemeController {
    public static UnWidgetThemeController instance;

    public static UnWidgetThemeController getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UnWidgetThemeController.class) {
            if (instance == null) {
                instance = new UnWidgetThemeController();
            }
            return instance;
        }
    }

    public OnThemeConfig themeConfig;


    /**
     * 是否是亮色主题
     * @return
     */
    public boolean isLightThemeActive() {
        // Dark mode takes precedence: light is reported only when not dark, a config exists, and
        // that config does not disable theming.
        if (isDarkMode())
            return false;
        if (themeConfig != null) {
            return !themeConfig.isThemeDisabled();
        }
        return false;
    }

    public boolean isDarkMode() {
        if (themeConfig == null) return false;
        return themeConfig.isDarkMode();
    }

    public boolean isLightStatusBar() {
        if (themeConfig == null)
            return false;
        return themeConfig.isLightStatusBar();
    }
}
