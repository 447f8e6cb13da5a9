// Stand-in for React Native's Fabric: the provider of its UI manager. Fabric renders through native
// code that cannot run on a JVM, so asking it for the UI manager fails.
package com.facebook.react.fabric;

import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

public class FabricJSIModuleProvider implements JSIModuleProvider<UIManager> {
    public FabricJSIModuleProvider(ReactApplicationContext reactApplicationContext, ComponentFactory componentFactory,
            ReactNativeConfig config, ViewManagerRegistry viewManagerRegistry) {
    }

    @Override
    public UIManager get() {
        throw new UnsupportedOperationException("Fabric needs React Native's native renderer");
    }
}
