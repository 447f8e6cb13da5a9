/*
 * Registers RNFSIDDeviceInfoModule with React Native as the package's only native module, with no
 * view managers.
 */
package com.jd.fs.JDIDoga.fsidreactdeviceinfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNFSIDDeviceInfoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built for each ReactApplicationContext the host passes in.
        return Arrays.<NativeModule>asList(new RNFSIDDeviceInfoModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The module draws no native UI, so there is nothing to register here.
        return Collections.emptyList();
    }

}
