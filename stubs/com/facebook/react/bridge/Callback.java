// Stand-in for React Native's bridge: a JS function handed to Java.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
