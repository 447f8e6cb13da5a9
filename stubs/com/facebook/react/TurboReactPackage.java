// Stand-in for React Native: a package that makes its modules by the names it lists, and view managers from specs.
package com.facebook.react;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TurboReactPackage implements ReactPackage {
    /**
     * Every listed module is built here at once, with nulls skipped, whereas React Native's
     * TurboReactPackage throws UnsupportedOperationException here and makes its modules lazily by
     * name.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (String name : getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
            NativeModule module = getModule(name, reactContext);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    public abstract NativeModule getModule(String name, ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    protected List<ModuleSpec> getViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ModuleSpec spec : getViewManagers(reactContext)) {
            viewManagers.add((ViewManager) spec.getProvider().get());
        }
        return viewManagers;
    }
}
