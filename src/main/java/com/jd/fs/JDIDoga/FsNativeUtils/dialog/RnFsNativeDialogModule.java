/*
 * Exposes the native dialog to React Native JS as a module. show turns the JS options map and two
 * callbacks into an FsDialogConfig. It then hands that config to FsDialog on the current activity.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RnFsNativeDialogModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RnFsNativeDialogModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // The name JS code uses to look up this module.
        return "RnFsNativeDialog";
    }

    @ReactMethod
    public void show(ReadableMap map, @Nullable final Callback cancelCallback, final Callback confirmCallback) {
        String title = map.getString("title");
        String content = map.getString("content");
        FsDialogConfig config = new FsDialogConfig(title, content, cancelCallback, confirmCallback);
        if (map.hasKey("cancelBtnText")) {
            config.setCancelText(map.getString("cancelBtnText"));
        }
        if (map.hasKey("confirmBtnText")) {
            config.setConfirmText(map.getString("confirmBtnText"));
        }
        if (map.hasKey("onlyConfirmBtn")) {
            config.setOnlyConfirmBtn(map.getBoolean("onlyConfirmBtn"));
        }
        FsDialog dialog = new FsDialog(this.reactContext, config);
        // show() needs a non-null activity, so nothing is shown while no activity is attached.
        Activity currentActivity = this.reactContext.getCurrentActivity();
        // Returning here calls neither callback, so JS gets no reply when no activity is attached.
        if (currentActivity == null) {
            return;
        }
        dialog.show(currentActivity);
    }
}
