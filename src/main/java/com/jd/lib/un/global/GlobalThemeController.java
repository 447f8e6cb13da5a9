/*
 * Holds one process-wide theme setting: a lazily created singleton carrying an IThemeConfig and an
 * enabled flag. Both are public fields that stay null and false until something outside assigns
 * them.
 */
package com.jd.lib.un.global;

public class GlobalThemeController {
    public static GlobalThemeController instance;

    public static GlobalThemeController getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (GlobalThemeController.class) {
            if (instance == null) {
                instance = new GlobalThemeController();
            }
            return instance;
        }
    }

    public IThemeConfig themeConfig;
    public boolean enabled;

    public GlobalThemeController() {
    }

    public IThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
