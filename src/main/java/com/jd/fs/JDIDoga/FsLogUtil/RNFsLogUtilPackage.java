/*
 * Registers RNFsLogUtilModule with React Native and supplies no view managers.
 */
package com.jd.fs.JDIDoga.FsLogUtil;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNFsLogUtilPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module around the given context and returns it in a one-element
        // list, with no caching.
        return Arrays.asList(new NativeModule[]{new RNFsLogUtilModule(reactContext)});
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
