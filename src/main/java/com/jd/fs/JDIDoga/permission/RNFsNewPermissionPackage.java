/*
 * Registers RNFsNewPermissionModule with React Native as the package's sole native module and
 * supplies no view managers; adding this package to the host's package list is what makes the
 * module reachable from JavaScript.
 */
package com.jd.fs.JDIDoga.permission;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNFsNewPermissionPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Each call builds a fresh module bound to the context given.
        return Arrays.<NativeModule>asList(new RNFsNewPermissionModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // The permission module has no native views, so the list is empty.
        return Collections.emptyList();
    }

}
