/*
 * Exposes the LogX logging SDK to React Native JavaScript under the name RNFsLogUtilModule. Two
 * methods pass a device id or user id straight to LogX, and uploadLogManually starts an upload
 * with or without a date. Each upload gets a fresh UploadCallback tied to the caller's promise.
 * The callback turns the SDK outcome into a map holding an integer code (0 for success, 1 for
 * failure) and a message, so a failed upload resolves the promise instead of rejecting it.
 */
package com.jd.fs.JDIDoga.FsLogUtil;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.talos.UploadCallback;

import java.io.File;

public class RNFsLogUtilModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNFsLogUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsLogUtilModule";
    }

    @ReactMethod
    public void setDeviceId(String deviceId) {
        LogX.setDeviceId(deviceId);
    }

    @ReactMethod
    public void setUserId(String userId) {
        LogX.setUserId(userId);
    }

    /**
     * 手动上传
     */
    @ReactMethod
    public void uploadLogManually(@Nullable String date, Promise promise) {
        // TextUtils.isEmpty treats both null and "" as no date, so either one takes the undated
        // upload path. Any other string is passed unchecked to uploadDateWithCallback.
        if (TextUtils.isEmpty(date)) {
            LogX.uploadWithCallback(getUploadCallback(promise));
        } else {
            LogX.uploadDateWithCallback(date, getUploadCallback(promise));
        }
    }


    /**
     * Each call builds a new callback bound to its own promise. Only onFailure (the day has no log
     * file), onSuccess and onError resolve it; onStart and onProgress leave it untouched.
     */
    private UploadCallback getUploadCallback(Promise promise) {
        return new UploadCallback() {
            @Override
            public void onFailure(@NonNull String date, @NonNull File file) {
                // The missing-file case is first written to LogX itself and then reported to JS
                // with code 1 and the date in the message.
                LogX.error("日志上传失败", date + "的日志文件未找到");
                promiseResolve(promise, 1, date + "的日志文件未找到");

            }

            @Override
            public void onProgress(@NonNull String date, @NonNull File file, long current, long total) {

            }

            @Override
            public void onStart(@NonNull String date) {

            }

            @Override
            public void onSuccess(@NonNull String date, @NonNull File file) {
                promiseResolve(promise, 0, "上传成功");
            }

            @Override
            public void onError(@NonNull String date, @NonNull File file, @NonNull String errorMsg, @Nullable Throwable throwable) {
                LogX.error("日志上传失败", errorMsg, throwable);
                // The message joins the date and the SDK's errorMsg. The throwable goes only to
                // the LogX error entry, not to JS.
                promiseResolve(promise, 1, "date：" + date + "；errorMsg：" + errorMsg);
            }
        };
    }

    /**
     * All three resolving callbacks share this method. JS receives a plain object, for example
     * {code: 0, message: "上传成功"} after onSuccess.
     */
    private void promiseResolve(Promise promise, int code, String message) {
        WritableMap result = Arguments.createMap();
        result.putInt("code", code);
        result.putString("message", message);
        promise.resolve(result);
    }

}
