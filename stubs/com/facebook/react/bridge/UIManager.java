// Stand-in for React Native's bridge: the UI manager a JSI module provider makes (Fabric's; a shell here).
package com.facebook.react.bridge;

public interface UIManager {
}
