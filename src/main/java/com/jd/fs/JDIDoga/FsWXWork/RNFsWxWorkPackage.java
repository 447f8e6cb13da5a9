/*
 * Registers the single WeChat Work native module with React Native and contributes no view
 * managers.
 */
package com.jd.fs.JDIDoga.FsWXWork;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNFsWxWorkPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new module instance is created for each React context passed in.
    return Arrays.<NativeModule>asList(new RNFsWxWorkModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
