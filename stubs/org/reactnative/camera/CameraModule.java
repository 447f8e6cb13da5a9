// Stand-in for react-native-camera (an npm package built with Gradle against the real React Native): the module as the app's packages create it, under the name the library reports.
package org.reactnative.camera;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CameraModule extends ReactContextBaseJavaModule {
    public CameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCameraModule";
    }
}
