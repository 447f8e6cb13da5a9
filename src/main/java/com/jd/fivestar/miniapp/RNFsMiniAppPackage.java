/*
 * Registers this library's native modules with React Native: the mini-app module plus the SQLite,
 * native utility, picture editor and native API modules, each built on the same application
 * context.
 */
package com.jd.fivestar.miniapp;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jd.fivestar.miniapp.SQLiteManager.MASQLiteModule;
import com.jd.fivestar.miniapp.nativeutil.RNFsNativeUtilModule;
import com.jd.fivestar.util.picture.RNFsUtilPictureModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNFsMiniAppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<NativeModule>();
        modules.add(new RNFsMiniAppModule(reactContext));

        modules.add(new MASQLiteModule(reactContext));
        modules.add(new RNFsNativeUtilModule(reactContext));
        //图片编辑器
        modules.add(new RNFsUtilPictureModule(reactContext));
        modules.add(new RNFsMaNativeApiModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No custom views are provided, so an empty immutable list is returned.
        return Collections.emptyList();
    }

}
