package com.jd.fs.app.idoga.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * JS network module of the app, registered by JDReactPackage.
 */
public class RNFsNetworkModule extends ReactContextBaseJavaModule {

    public RNFsNetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFsNetworkModule";
    }
}
