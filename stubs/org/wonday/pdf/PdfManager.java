// Stand-in for react-native-pdf (an npm package built with Gradle against the real React Native): the view manager as the app's packages create it, under the name the library reports; its view is a plain View.
package org.wonday.pdf;

import android.view.View;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class PdfManager extends SimpleViewManager<View> {
    public PdfManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "RCTPdf";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
