package com.weltetia.sdk.perfmonitor;

import com.weltetia.jdsdk.network.JDHttpTookit;

/**
 * Stand-in for the maker's performance-monitor SDK: its remote switches, read from the HTTP toolkit's
 * mobile config (space/config/key); the default until the toolkit is started.
 */
public class ConfigReader {
    public static String getValue(String space, String config, String key, String defaultValue) {
        JDHttpTookit.Engine engine = JDHttpTookit.getEngine();
        return engine == null ? defaultValue : engine.getDataFromMobileConfig(space, config, key, defaultValue);
    }
}
