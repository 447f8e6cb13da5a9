/*
 * Registers the i18n fetcher with React Native. Each call to createNativeModules builds one
 * RNJdFsI18nRnFetcherModule bound to the given context, and the package contributes no view
 * managers.
 */
package com.jd.fs.i18n.fetcher;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNJdFsI18nRnFetcherPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(new RNJdFsI18nRnFetcherModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
