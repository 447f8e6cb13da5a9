// Stand-in for React Native's bridge: an interface whose calls go to the JS module of its name.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
