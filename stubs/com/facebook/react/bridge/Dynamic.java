// Stand-in for React Native's bridge: a JS argument whose type is known only when it is read (a number or a string, …).
package com.facebook.react.bridge;

public interface Dynamic {
    boolean isNull();

    int asInt();

    String asString();

    ReadableType getType();
}
