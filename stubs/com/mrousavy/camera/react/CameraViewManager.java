// Stand-in for react-native-vision-camera (an npm package built with Gradle against the real React Native): the view manager as the app's packages create it, under the name the library reports; its view is a plain FrameLayout.
package com.mrousavy.camera.react;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class CameraViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "CameraView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
