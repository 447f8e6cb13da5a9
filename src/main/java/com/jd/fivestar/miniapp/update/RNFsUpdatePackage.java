/*
 * Registers two native modules with React Native, RNFsUpdateModule and RNHotUpdateBridgeModule,
 * each built with the given ReactApplicationContext, and no view managers.
 */
package com.jd.fivestar.miniapp.update;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jd.fivestar.miniapp.update.hot.RNHotUpdateBridgeModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 注册冷更新模块（RNFsUpdate）与热更新桥接模块。
 */
public class RNFsUpdatePackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Each call builds fresh module instances, so every React context gets its own pair.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNFsUpdateModule(reactContext));
        modules.add(new RNHotUpdateBridgeModule(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // No native views are provided.
        return Collections.emptyList();
    }
}
