// Stand-in for React Native's bridge: holds the JS engine's context (there is no engine on the JVM).
package com.facebook.react.bridge;

public class JavaScriptContextHolder {
}
