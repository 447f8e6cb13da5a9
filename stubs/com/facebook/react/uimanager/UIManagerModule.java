// Stand-in for React Native's "UIManager" module: holds the event dispatcher (no JS layout, so sizes update nothing).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final EventDispatcher mEventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public void updateNodeSize(int nodeViewTag, int newWidth, int newHeight) {
    }
}
