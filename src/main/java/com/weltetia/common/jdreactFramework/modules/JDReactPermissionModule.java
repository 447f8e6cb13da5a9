/*
 * Bridges three JS permission calls to the app's NativePermissionListener. It converts JS maps and
 * arrays to Java collections and wraps each JS callback as a JDCallback.
 */
package com.weltetia.common.jdreactFramework.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.weltetia.common.jdreactFramework.JDCallback;
import com.weltetia.common.jdreactFramework.listener.NativePermissionListener;

import java.util.HashMap;

/**
 * Permission checks and requests for JS; the app's NativePermissionListener does them and answers
 * through the JS callbacks.
 */
public class JDReactPermissionModule extends ReactContextBaseJavaModule {

    private final NativePermissionListener listener;

    public JDReactPermissionModule(ReactApplicationContext reactContext, NativePermissionListener listener) {
        super(reactContext);
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "JDReactPermissionModule";
    }

    @ReactMethod
    public void getPermissionStatus(ReadableMap params, Callback success, Callback fail) {
        // The activity goes last here but first in the other two calls, following the listener's
        // signatures.
        listener.getPermissionStatus(toHashMap(params), wrap(success), wrap(fail), getCurrentActivity());
    }

    @ReactMethod
    public void requestPermission(ReadableArray permissions, Callback success, Callback fail) {
        listener.requestPermission(getCurrentActivity(), permissions == null ? null : permissions.toArrayList(), wrap(success), wrap(fail));
    }

    @ReactMethod
    public void newRequestPermission(ReadableMap params, Callback success, Callback fail) {
        listener.newRequestPermission(getCurrentActivity(), toHashMap(params), wrap(success), wrap(fail));
    }

    private static HashMap toHashMap(ReadableMap map) {
        // A null map from JS stays null instead of being converted.
        return map == null ? null : map.toHashMap();
    }

    /**
     * The wrapper passes the arguments through unchanged and ignores a null callback, so the
     * listener can call success or fail without checking. React Native lets a JS callback run at
     * most once, so only one of the pair should be called, and only once.
     */
    private static JDCallback wrap(final Callback callback) {
        return new JDCallback() {
            @Override
            public void invoke(Object... args) {
                if (callback != null) {
                    callback.invoke(args);
                }
            }
        };
    }
}
