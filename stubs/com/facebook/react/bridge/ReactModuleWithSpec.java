// Stand-in for React Native's bridge: marks a module written against a generated spec.
package com.facebook.react.bridge;

public interface ReactModuleWithSpec {
}
