// Stand-in for React Native's bridge: the base of Java modules; getConstants is what JS reads as the
// module's constants.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean canOverrideExistingModule() {
        return false;
    }

    @Override
    public void invalidate() {
        onCatalystInstanceDestroy();
    }

    public void onCatalystInstanceDestroy() {
    }
}
