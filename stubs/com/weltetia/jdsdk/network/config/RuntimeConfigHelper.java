package com.weltetia.jdsdk.network.config;

import com.weltetia.jdsdk.network.JDHttpTookit;

/**
 * Stand-in for the maker's HTTP toolkit runtime switches, read from the engine's mobile config
 * (space {@code JDHttpToolKit}, config {@code runtime}); "1" is on.
 */
public class RuntimeConfigHelper {

    private static String get(String key, String defaultValue) {
        JDHttpTookit.Engine engine = JDHttpTookit.getEngine();
        return engine == null ? defaultValue : engine.getRuntimeConfigImpl().getDataFromMobileConfig("JDHttpToolKit", "runtime", key, defaultValue);
    }

    public static boolean isUseHttps() {
        return "1".equals(get("useHttps", "1"));
    }

    public static boolean isUseHttpsForUniformRequest() {
        return "1".equals(get("useHttpsForUniform", "1"));
    }

    public static boolean isUseOkhttp() {
        return "1".equals(get("useOkhttp", "1"));
    }

    public static boolean enablePreDownloadWarm() {
        return "1".equals(get("preDownloadWarm", "0"));
    }

    /** Seconds above which a request counts as slow. */
    public static int getSlowRequestThreshold() {
        try {
            return Integer.parseInt(get("slowRequestThreshold", "3"));
        } catch (NumberFormatException e) {
            return 3;
        }
    }
}
