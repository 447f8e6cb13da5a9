// Stand-in for React Native: makes the React context from the packages (the UI manager module with the
// packages' view managers, then every package's native module registered by its name, a name registered
// twice being an error), attaches root views, and hands the host activity's lifecycle and results to the context.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;
    private List<ViewManager> mViewManagers;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    /**
     * Builds the whole context at once on the calling thread, unlike React Native, which builds it
     * on a background thread and hands it over when ready. A second call returns without doing
     * anything here, whereas React Native asserts that the first context is created only once.
     */
    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        NativeModuleRegistry registry = new NativeModuleRegistry();
        registry.registerModule(new UIManagerModule(reactContext, getOrCreateViewManagers(reactContext)));
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                registry.registerModule(module);
            }
        }
        reactContext.initializeWithInstance(new CatalystInstance(registry));
        for (NativeModule module : registry.getAllModules()) {
            module.initialize();
        }
        mCurrentReactContext = reactContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (mViewManagers == null) {
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
            mViewManagers = viewManagers;
        }
        return mViewManagers;
    }

    /** The root view gets its tag from the UI manager, under which JS places its views. */
    public void attachRootView(ReactRootView rootView) {
        createReactContextInBackground();
        mCurrentReactContext.getNativeModule(UIManagerModule.class).addRootView(rootView);
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onNewIntent(activity, intent);
        }
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getCatalystInstance().destroy();
            mCurrentReactContext = null;
        }
    }
}
