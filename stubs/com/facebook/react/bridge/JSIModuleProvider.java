// Stand-in for React Native's bridge: makes a JSI module.
package com.facebook.react.bridge;

public interface JSIModuleProvider<T> {
    T get();
}
