// Stand-in for React Native: registers the default Fabric components (a shell; Fabric needs native code).
package com.facebook.react.defaults;

import com.facebook.react.fabric.ComponentFactory;

public class DefaultComponentsRegistry {
    public static void register(ComponentFactory componentFactory) {
    }
}
