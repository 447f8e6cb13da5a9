// Stand-in for React Native's Fabric: its feature configuration (a shell; only the default is used).
package com.facebook.react.fabric;

public interface ReactNativeConfig {
    ReactNativeConfig DEFAULT_CONFIG = new ReactNativeConfig() {
    };
}
