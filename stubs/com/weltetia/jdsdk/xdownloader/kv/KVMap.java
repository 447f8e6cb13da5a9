// Stand-in for the pre-downloader SDK's key-value map (xdownloader.kv.KVMap): the tasks of the
// parsed config by key, in memory, and the pre-download config text, which the SDK's remote switch
// gives: here the engine's mobile config XDownloader/feature/preDownloadConfig.
package com.weltetia.jdsdk.xdownloader.kv;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KVMap {
    private static final Map<String, TaskEntry> ENTRIES = new ConcurrentHashMap<>();

    public static void putEntry(String key, TaskEntry entry) {
        ENTRIES.put(key, entry);
    }

    public static TaskEntry getEntry(String key) {
        return ENTRIES.get(key);
    }

    public static String getConfig() {
        JDHttpTookit.Engine engine = JDHttpTookit.getEngine();
        return engine == null ? "" : engine.getRuntimeConfigImpl().getDataFromMobileConfig("XDownloader", "feature", "preDownloadConfig", "");
    }
}
