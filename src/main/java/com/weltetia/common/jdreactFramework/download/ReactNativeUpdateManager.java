/*
 * Holds one shared, thread-safe map from module name to the download entry in progress for it;
 * callers reach the map directly through the public field.
 */
package com.weltetia.common.jdreactFramework.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the bundle downloads in progress, by module name.
 */
public class ReactNativeUpdateManager {

    private static final ReactNativeUpdateManager INSTANCE = new ReactNativeUpdateManager();

    public final Map<String, PluginDownloadInfo> forceDownloadMap = new ConcurrentHashMap<>();

    public static ReactNativeUpdateManager getInstance() {
        return INSTANCE;
    }
}
