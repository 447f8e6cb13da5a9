// Stand-in for react-native-video (an npm package built with Gradle against the real React Native): the view manager as the app's packages create it, under the name the library reports; its view is a plain FrameLayout.
package com.brentvatne.exoplayer;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactExoplayerViewManager extends ViewGroupManager<FrameLayout> {
    public ReactExoplayerViewManager(ReactExoplayerConfig config) {
    }

    @Override
    public String getName() {
        return "RCTVideo";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
