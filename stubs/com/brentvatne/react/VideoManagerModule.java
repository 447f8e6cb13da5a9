// Stand-in for react-native-video (an npm package built with Gradle against the real React Native): the module as the app's packages create it, under the name the library reports.
package com.brentvatne.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class VideoManagerModule extends ReactContextBaseJavaModule {
    public VideoManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "VideoManager";
    }
}
