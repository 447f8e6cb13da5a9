// Stand-in for React Native's bridge: the context of a React instance: its current activity, the
// lifecycle and activity-result listeners, the JS modules and native modules of its instance, and the
// UI and native-modules queues (both on the main looper here), and its exception handling.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private CatalystInstance mCatalystInstance;
    private WeakReference<Activity> mCurrentActivity;
    private boolean mResumed;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return mCatalystInstance != null && !mCatalystInstance.isDestroyed();
    }

    public boolean hasActiveReactInstance() {
        return hasActiveCatalystInstance();
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
        }
        return mCatalystInstance.getJSModule(jsInterface);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("Trying to call native module before CatalystInstance has been set!");
        }
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    /** A listener added to a resumed context hears onHostResume from the UI queue (if still added then), not at once. */
    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        if (mResumed && hasActiveCatalystInstance()) {
            runOnUiQueueThread(() -> {
                if (mLifecycleEventListeners.contains(listener)) {
                    listener.onHostResume();
                }
            });
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        mResumed = true;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        mResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    /** No exception handler is set here, so the exception is thrown, as the bridge does without one. */
    public void handleException(Exception e) {
        throw new IllegalStateException(e);
    }

    public boolean isOnUiQueueThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void runOnUiQueueThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    /**
     * Native-modules and JS work are posted to the main looper too, so they run on the UI thread
     * in turn with UI work. React Native runs each of these queues on its own thread.
     */
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    public void runOnJSQueueThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }
}
