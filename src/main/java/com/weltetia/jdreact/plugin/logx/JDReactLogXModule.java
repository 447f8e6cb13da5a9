/*
 * Native module named JDReactLogXModule that gives JS five logging methods, from verbose to error.
 * Each one passes its tag and message unchanged to the LogX method of the same level and returns
 * nothing to JS.
 */
package com.weltetia.jdreact.plugin.logx;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.weltetia.sdk.talos.LogX;

/**
 * Lets JS write entries to the app's LogX log files, one method per level.
 */
public class JDReactLogXModule extends ReactContextBaseJavaModule {

    /**
     * The context is handed to the base class; the module keeps no state of its own.
     */
    public JDReactLogXModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JDReactLogXModule";
    }

    @ReactMethod
    public void verbose(String tag, String msg) {
        LogX.verbose(tag, msg);
    }

    @ReactMethod
    public void debug(String tag, String msg) {
        LogX.debug(tag, msg);
    }

    @ReactMethod
    public void info(String tag, String msg) {
        LogX.info(tag, msg);
    }

    @ReactMethod
    public void warn(String tag, String msg) {
        LogX.warn(tag, msg);
    }

    @ReactMethod
    public void error(String tag, String msg) {
        LogX.error(tag, msg);
    }
}
