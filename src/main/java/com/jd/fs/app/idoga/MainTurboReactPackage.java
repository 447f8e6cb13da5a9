/*
 * Registers native modules and view managers with the TurboReactPackage machinery. getModule
 * builds a module from its registered name, while getReactModuleInfoProvider describes the same
 * three module classes by reading their @ReactModule annotations, so the names in both places must
 * match. View managers live in a lazily built name-to-spec map whose providers create a new
 * manager on each get, and getViewManagers returns those specs as a list.
 */
package com.jd.fs.app.idoga;

import androidx.annotation.Nullable;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.weltetia.jdreact.plugin.jdmodal.JDReactModalHostManager;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.reactnativecommunity.netinfo.NetInfoModule;
import com.reactnativecommunity.picker.ReactDialogPickerManager;
import com.reactnativecommunity.picker.ReactDropdownPickerManager;
import com.reactnativecommunity.slider.ReactSliderManager;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.reactnativecommunity.webview.RNCWebViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

public class MainTurboReactPackage extends TurboReactPackage {


    @Nullable
    @Override
    public NativeModule getModule(
            String name,
            ReactApplicationContext reactContext) {
        // Any other name yields null, as the @Nullable return allows, and every matched call
        // builds a new module instance.
        switch (name) {
            case "RNCAsyncStorage":
                return new AsyncStorageModule(reactContext);
            case "RNCWebView":
                return new RNCWebViewModule(reactContext);
            case "RNCNetInfo":
                return new NetInfoModule(reactContext);
            default:
                return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // This array is the only source of module metadata, so a class added here without a
        // matching case in getModule would be described but never created.
        Class<? extends NativeModule>[] moduleList =
                new Class[]{
                        RNCWebViewModule.class,
                        com.reactnativecommunity.netinfo.NetInfoModule.class,
                        AsyncStorageModule.class,
                };

        final Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();
        for (Class<? extends NativeModule> moduleClass : moduleList) {
            // Classes without a @ReactModule annotation are skipped, so their metadata never
            // reaches the map.
            ReactModule reactModule = moduleClass.getAnnotation(ReactModule.class);

            if (reactModule != null) {
                // Keyed by the annotated name, which must equal the string getModule switches on;
                // the last argument marks the class as a TurboModule when it implements that
                // interface.
                reactModuleInfoMap.put(
                        reactModule.name(),
                        new ReactModuleInfo(
                                reactModule.name(),
                                moduleClass.getName(),
                                reactModule.canOverrideExistingModule(),
                                reactModule.needsEagerInit(),
                                reactModule.hasConstants(),
                                reactModule.isCxxModule(),
                                TurboModule.class.isAssignableFrom(moduleClass)));
            }
        }

        // The map is built once per call and handed out as is, so every caller of this provider
        // sees the same instance.
        return new ReactModuleInfoProvider() {
            @Override
            public Map<String, ReactModuleInfo> getReactModuleInfos() {
                return reactModuleInfoMap;
            }
        };
    }

    @Override
    public List<ModuleSpec> getViewManagers(ReactApplicationContext reactContext) {
        // Only the specs go into the list, without their registration names, and a new list is
        // built on each call.
        return new ArrayList<>(getViewManagersMap(reactContext).values());
    }

    /**
     * Cache for getViewManagersMap; null until the first call builds it.
     */
    @Nullable
    public Map<String, ModuleSpec> viewManagers;

    public static void appendMap(
            Map<String, ModuleSpec> map, String name, Provider<? extends NativeModule> provider) {
        // A duplicate name replaces the earlier spec, because HashMap.put keeps only the last
        // value per key.
        map.put(name, ModuleSpec.viewManagerSpec(provider));
    }

    public Map<String, ModuleSpec> getViewManagersMap(ReactApplicationContext reactContext) {
        // Built only once, so later calls return the cached map and ignore their reactContext
        // argument.
        if (this.viewManagers == null) {
            HashMap<String, ModuleSpec> viewManagersMap = new HashMap<>();
            // Each provider defers construction, so a manager object is created only when that
            // provider is asked for it.
            appendMap(
                    viewManagersMap,
                    "JDRCTModalHostView",
                    new Provider<NativeModule>() {
                        @Override
                        public JDReactModalHostManager get() {
                            return new JDReactModalHostManager();
                        }
                    });
            appendMap(
                    viewManagersMap,
                    "RNCSlider",
                    new Provider<NativeModule>() {
                        @Override
                        public ReactSliderManager get() {
                            return new ReactSliderManager();
                        }
                    });
            appendMap(
                    viewManagersMap,
                    "RNCAndroidDialogPicker",
                    new Provider<NativeModule>() {
                        @Override
                        public ReactDialogPickerManager get() {
                            return new ReactDialogPickerManager();
                        }
                    });
            appendMap(
                    viewManagersMap,
                    "RNCAndroidDropdownPicker",
                    new Provider<NativeModule>() {
                        @Override
                        public ReactDropdownPickerManager get() {
                            return new ReactDropdownPickerManager();
                        }
                    });
            appendMap(
                    viewManagersMap,
                    "RNCWebView",
                    new Provider<NativeModule>() {
                        @Override
                        public RNCWebViewManager get() {
                            return new RNCWebViewManager();
                        }
                    });
            // Assigned after the map is complete, so the field never holds a partly filled map.
            this.viewManagers = viewManagersMap;
        }

        return this.viewManagers;
    }
}
