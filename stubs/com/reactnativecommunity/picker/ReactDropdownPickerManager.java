// Stand-in for @react-native-picker/picker (an npm package built with Gradle against the real React Native): the view manager as the app's packages create it, under the name the library reports; its view is a plain View.
package com.reactnativecommunity.picker;

import android.view.View;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactDropdownPickerManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "RNCAndroidDropdownPicker";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
