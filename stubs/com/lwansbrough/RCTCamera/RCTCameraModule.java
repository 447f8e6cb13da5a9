// Stand-in for react-native-camera (legacy RCTCamera) (an npm package built with Gradle against the real React Native): the module as the app's packages create it, under the name the library reports.
package com.lwansbrough.RCTCamera;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RCTCameraModule extends ReactContextBaseJavaModule {
    public RCTCameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RCTCameraModule";
    }
}
