// Stand-in for react-native-camera (legacy RCTCamera) (an npm package built with Gradle against the real React Native): the view manager as the app's packages create it, under the name the library reports; its view is a plain FrameLayout.
package com.lwansbrough.RCTCamera;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RCTCameraViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "RCTCamera";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
