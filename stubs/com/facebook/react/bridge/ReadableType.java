// Stand-in for React Native's bridge (the real one is an AAR with native libraries that cannot run on a JVM).
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
