// Stand-in for react-native-webview (an npm package built with Gradle against the real React Native): the view manager as the app's packages create it, under the name the library reports; its view is a plain FrameLayout.
package com.reactnativecommunity.webview;

import android.widget.FrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RNCWebViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "RNCWebView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
