/*
 * Exposes app-level native calls to React Native under the name "RNFsAppModule". Constructing it
 * hands its context to the FsAppManager singleton, after which intents can be emitted straight to
 * JS instead of queued. The shortcut methods pass their promise to ShortcutHelper, and
 * getAppLaunchOptions returns the launch options queued so far.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.app;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.jd.fs.JDIDoga.FsNativeUtils.app.helper.ShortcutHelper;

import javax.annotation.Nonnull;

public class RnFsAppModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mReactContext;

    /**
     * Registering the context here is what allows isReactReady in FsAppManager to become true.
     */
    public RnFsAppModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
        // 设置RN上下文引用
        FsAppManager.getInstance().setReactContext(reactContext);
    }

    /**
     * 返回模块名称
     *
     * @return 模块名称
     */
    @Nonnull
    @Override
    public String getName() {
        return "RNFsAppModule";
    }

    @ReactMethod
    public void editShortcut(ReadableArray shortcuts, final Promise promise) {
        // The promise is passed through, so ShortcutHelper is the one that resolves or rejects it.
        ShortcutHelper.setShortcuts(mReactContext, shortcuts, promise);
    }

    @ReactMethod
    public void getShortcuts(final Promise promise) {
        ShortcutHelper.getShortcuts(mReactContext, promise);
    }

    @ReactMethod
    public void getAppLaunchOptions(ReadableArray preferenceKeys, Promise promise) {
        // Resolves with every queued launch entry and empties the queue, so a later call receives
        // an empty map.
        promise.resolve(FsAppManager.getInstance().takeLaunchOptions());
    }

}
