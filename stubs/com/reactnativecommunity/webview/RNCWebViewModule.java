// Stand-in for react-native-webview (an npm package built with Gradle against the real React Native): the module on the tree's NativeRNCWebViewSpec. It keeps the load decisions JS gives per lock.
package com.reactnativecommunity.webview;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ReactModule(name = NativeRNCWebViewSpec.NAME)
public class RNCWebViewModule extends NativeRNCWebViewSpec {

    /**
     * Whether the page waiting on each lock may load.
     */
    public final Map<Double, Boolean> decisions = new ConcurrentHashMap<>();

    public RNCWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void shouldLoadCacheWithLockIdentifier(boolean shouldStartLoadWithRequest, double lockIdentifier, String html) {
        decisions.put(lockIdentifier, shouldStartLoadWithRequest);
    }

    @Override
    public void isFileUploadSupported(Promise p) {
        p.resolve(true);
    }

    @Override
    public void shouldStartLoadWithLockIdentifier(boolean shouldStart, double lockIdentifier) {
        decisions.put(lockIdentifier, shouldStart);
    }
}
