/*
 * Registers this library's five native modules with React Native and adds no view managers. Each
 * call to createNativeModules builds fresh instances, and building RNFsNativeUtilModule passes the
 * context to the push manager again.
 */
package com.jd.fs.JDIDoga.FsNativeUtils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jd.fs.JDIDoga.FsNativeUtils.app.RnFsAppModule;
import com.jd.fs.JDIDoga.FsNativeUtils.dialog.RnFsNativeDialogModule;
import com.jd.fs.JDIDoga.FsNativeUtils.module.FSJDRouterModule;
import com.jd.fs.JDIDoga.FsNativeUtils.module.FSToastModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNFsNativeUtilPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The order of this list does not affect lookup, because JS finds each module by its
        // getName value.
        return Arrays.<NativeModule>asList(new RNFsNativeUtilModule(reactContext),
                new FSToastModule(reactContext),
                new FSJDRouterModule(reactContext),
                new RnFsNativeDialogModule(reactContext),
                new RnFsAppModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
