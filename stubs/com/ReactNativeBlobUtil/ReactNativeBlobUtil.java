// Stand-in for react-native-blob-util (an npm package built with Gradle against the real React Native): the module as the app's packages create it, under the name the library reports.
package com.ReactNativeBlobUtil;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeBlobUtil extends ReactContextBaseJavaModule {
    public ReactNativeBlobUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReactNativeBlobUtil";
    }
}
