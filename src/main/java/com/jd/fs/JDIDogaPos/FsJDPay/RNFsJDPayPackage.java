/*
 * Registers the payment module with React Native. It returns one RNFsJDPayModule bound to the
 * given context and no view managers, so it adds no native UI components.
 */
package com.jd.fs.JDIDogaPos.FsJDPay;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNFsJDPayPackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // A new module is created on each call and holds the context it is passed.
    return Arrays.<NativeModule>asList(new RNFsJDPayModule(reactContext));
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }


}
