/*
 * Bridges window, hot-update and app-metadata calls from React Native to Android. JavaScript reads
 * the soft-input constants from getConstants and passes one of them back to setSoftInputMode.
 * Hot-update checks and downloads are handed, with their promise, to the shared FsHotManager for
 * this context.
 */
package com.jd.fs.app.idoga.module;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fs.app.idoga.hotUpgrade.FsHotManager;
import com.weltetia.sdk.talos.LogX;

import java.util.HashMap;
import java.util.Map;

public class RNFsMainModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNFsMainModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsMainModule";
    }

    @ReactMethod
    public void setSoftInputMode(int mode) {
        // Window changes must happen on the UI thread, so the work is queued there and the call
        // returns before it runs; a missing or finishing activity makes it a silent no-op.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = reactContext.getCurrentActivity();

                    if (activity != null && !activity.isFinishing()) {
                        activity.getWindow().setSoftInputMode(mode);
                    }
                } catch (Exception e) {
                    LogX.error("RNFsMainModule", "Error setting soft input mode", e);
                }
            }
        });

    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("SOFT_INPUT_ADJUST_NOTHING", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        constants.put("SOFT_INPUT_ADJUST_PAN", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        constants.put("SOFT_INPUT_ADJUST_RESIZE", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        constants.put("SOFT_INPUT_ADJUST_UNSPECIFIED", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        // DEFAULT is an alias of the PAN value, not of UNSPECIFIED, so JavaScript that asks for
        // the default gets panning.
        constants.put("SOFT_INPUT_ADJUST_DEFAULT", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return constants;
    }

    @ReactMethod
    public void checkHotUpdate(String liveModule, Promise promise) {
        // The promise goes to FsHotManager, which must settle it, because nothing here resolves or
        // rejects it.
        FsHotManager.getInstance(reactContext).checkUpdate(liveModule,promise);
    }

    @ReactMethod
    public void downloadAndReloadRN(String reactModuleUrl, Promise promise) {
        FsHotManager.getInstance(reactContext).downloadFromJson(reactModuleUrl,promise);
    }


    /**
     * This blocking variant runs synchronously on the JS thread and returns the app's clientType
     * meta-data value directly; getClientType below returns the same value through a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getClientTypeSync() {
        return MetaDataUtils.getMetaDataInApp("clientType");
    }

    @ReactMethod
    public void getClientType(Promise promise) {
        promise.resolve(MetaDataUtils.getMetaDataInApp("clientType"));
    }

    @ReactMethod
    public void reloadRN(){
        // Restarts the whole app and kills its process, rather than only reloading the React
        // instance.
        AppUtils.relaunchApp(true);
    }

}
