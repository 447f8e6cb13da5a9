// Stand-in for React Native's bridge: a JSI module's kind and its provider.
package com.facebook.react.bridge;

public interface JSIModuleSpec<T> {
    JSIModuleType getJSIModuleType();

    JSIModuleProvider<T> getJSIModuleProvider();
}
