/*
 * Registers the WeChat bridge with React Native: the host app adds this package, and React Native
 * calls createNativeModules to get the single RNWechatShareModule. No native views are provided,
 * so createViewManagers returns an empty list.
 */
package com.jd.fs.JDIDoga.FsWechatShare;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNWechatSharePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RNWechatShareModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
