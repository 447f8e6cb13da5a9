// Stand-in for react-native-vision-camera (an npm package built with Gradle against the real React Native): the module as the app's packages create it, under the name the library reports.
package com.mrousavy.camera.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CameraViewModule extends ReactContextBaseJavaModule {
    public CameraViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CameraView";
    }
}
