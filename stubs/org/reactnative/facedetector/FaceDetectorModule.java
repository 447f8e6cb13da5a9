// Stand-in for react-native-camera (face detector) (an npm package built with Gradle against the real React Native): the module as the app's packages create it, under the name the library reports.
package org.reactnative.facedetector;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class FaceDetectorModule extends ReactContextBaseJavaModule {
    public FaceDetectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFaceDetector";
    }
}
