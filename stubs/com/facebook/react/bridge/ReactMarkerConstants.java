// Stand-in for React Native's bridge: the names of the bridge's performance markers.
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    RUN_JS_BUNDLE_START,
    RUN_JS_BUNDLE_END
}
