// Stand-in for React Native's bridge: keeps the performance-marker listeners (no JS bundle runs on the JVM, so none is logged).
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
}
