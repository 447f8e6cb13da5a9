package com.jd.sentry.performance.startup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class StartUpTimeRecorder {
    private static final StartUpTimeRecorder INSTANCE = new StartUpTimeRecorder();
    private final Map<String, Long> recorded = new LinkedHashMap<>();

    public static StartUpTimeRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void markAttachBaseContext(String className, String method, long time) {
        recorded.put(className + "#" + method + "#attachBaseContext", time);
    }

    public synchronized void recordMethodTimeStart(String className, String method) {
        recorded.put(className + "#" + method + "#start", System.currentTimeMillis());
    }

    public synchronized void recordMethodTimeEnd(String className, String method) {
        recorded.put(className + "#" + method + "#end", System.currentTimeMillis());
    }

    public synchronized Map<String, Long> getRecordedData() {
        return new LinkedHashMap<>(recorded);
    }

    public synchronized void clearRecordedData() {
        recorded.clear();
    }
}
