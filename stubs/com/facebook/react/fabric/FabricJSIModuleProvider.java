// Stand-in for React Native's Fabric: its UI manager's provider (a shell: Fabric's renderer is native, get() fails).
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
