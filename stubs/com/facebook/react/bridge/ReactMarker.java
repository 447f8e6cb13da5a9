// Stand-in for React Native's bridge: keeps the performance-marker listeners and tells them each marker logged (no JS bundle runs on the JVM, so the bridge logs none).
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactMarker {
    public interface MarkerListener {
        void logMarker(ReactMarkerConstants name, String tag, int instanceKey);
    }

    private static final List<MarkerListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(MarkerListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(MarkerListener listener) {
        sListeners.remove(listener);
    }

    public static void logMarker(ReactMarkerConstants name, String tag, int instanceKey) {
        for (MarkerListener listener : sListeners) {
            listener.logMarker(name, tag, instanceKey);
        }
    }
}
