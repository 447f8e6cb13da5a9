/*
 * Exposes two promise-based calls to React Native JavaScript under the module name
 * FsNativeBaseUtil. One reports the app's root directory, taken as the parent of either the
 * internal files directory or the external cache directory, and can add a content URI for it. The
 * other converts a file path to a URI string.
 */
package com.jd.fs.app.idoga.base;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.UriUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.androidutil.ResultReturnUtils;

import java.io.File;

public class RnFsNativeBaseModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RnFsNativeBaseModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // 首字母全大写
        return "FsNativeBaseUtil";
    }

    /**
     * Resolves code 0 with a map whose "path" is always set and whose "uri" is set only when
     * useContentProvider is true; for example, the files directory /data/user/0/pkg/files gives
     * path /data/user/0/pkg.
     */
    @ReactMethod
    public void getRootPath(boolean useFilesDir, boolean useContentProvider, Promise promise) {
        try {
            WritableMap map = Arguments.createMap();
            File filesDir;
            if (useFilesDir) {
                filesDir = reactContext.getFilesDir().getParentFile();
            } else {
                // When external storage is unavailable, getExternalCacheDir returns null, so
                // getParentFile throws and the catch reports code -1.
                filesDir = reactContext.getExternalCacheDir().getParentFile();
            }
            map.putString("path", filesDir.getAbsolutePath());
            if (useContentProvider) {
                map.putString("uri", UriUtils.file2Uri(filesDir).toString());
            }
            ResultReturnUtils.resolveMap(promise, 0, "成功", map);
        } catch (Exception e) {
            e.toString();
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

    /**
     * This method has no catch, so an exception from file2Uri is not turned into a result code as
     * it is in getRootPath.
     */
    @ReactMethod
    public void getUriByPath(String path, Promise promise) {
        Uri uri = UriUtils.file2Uri(new File(path));
        // Uri 不能直接传给 JS，转成字符串
        promise.resolve(uri != null ? uri.toString() : null);
    }
}
