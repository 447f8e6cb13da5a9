// Stand-in for React Native's Fabric: the native component registry (a shell; Fabric needs native code).
package com.facebook.react.fabric;

public class ComponentFactory {
}
