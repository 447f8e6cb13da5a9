/*
 * Exposes show and showWithBottomOffset to JS. Both end in the app's listener together with the
 * current activity, and nothing happens when no listener was given.
 */
package com.weltetia.common.jdreactFramework.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.weltetia.common.jdreactFramework.listener.NativeToastModuleListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Toasts for JS; the app's NativeToastModuleListener shows them.
 */
public class JDReactNativeToastModule extends ReactContextBaseJavaModule {

    private final NativeToastModuleListener listener;

    public JDReactNativeToastModule(ReactApplicationContext reactContext, NativeToastModuleListener listener) {
        super(reactContext);
        this.listener = listener;
    }

    @Override
    public String getName() {
        // JS finds the module under this name, and the constants below become its SHORT and LONG
        // fields.
        return "JDReactNativeToastModule";
    }

    /**
     * SHORT and LONG are the durations the listener takes (Toast.LENGTH_SHORT / LENGTH_LONG).
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("SHORT", 0);
        constants.put("LONG", 1);
        return constants;
    }

    @ReactMethod
    public void show(String text, int duration) {
        // A plain show is a bottom offset of 0.
        showWithBottomOffset(text, duration, 0);
    }

    @ReactMethod
    public void showWithBottomOffset(String text, int duration, int bottomOffset) {
        if (listener != null) {
            // The activity can be null when none is attached to the React context; the listener
            // receives it as it is.
            listener.show(text, duration, bottomOffset, getCurrentActivity());
        }
    }
}
