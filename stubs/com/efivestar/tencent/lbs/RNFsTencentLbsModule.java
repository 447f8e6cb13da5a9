// Stand-in for the Tencent LBS (location) React Native module (an npm package built with Gradle against the real React Native): the module as the app's packages create it, under the name the library reports.
package com.efivestar.tencent.lbs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNFsTencentLbsModule extends ReactContextBaseJavaModule {
    public RNFsTencentLbsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFsTencentLbsModule";
    }
}
