/*
 * Registers the app's five native modules with React Native when this package is added to the
 * host, and contributes no view managers.
 */
package com.jd.fs.app.idoga.base;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RnFsNativePackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new instance of each module is built on every call, each with the context passed in.
        return Arrays.asList(
                new RnFsNativeBaseModule(reactContext),
                new RnFsNativeImageModule(reactContext),
                new RnFsNativeLocaleModule(reactContext),
                new RnFsNativeVideoModule(reactContext),
                new RnFsNativeFileModule(reactContext)
        );
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // No custom native views are exposed, so an empty immutable list is returned.
        return Collections.emptyList();
    }

}
