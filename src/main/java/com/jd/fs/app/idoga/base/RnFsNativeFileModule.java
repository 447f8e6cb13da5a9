/*
 * Exposes file utilities to React Native JavaScript under the module name FsNativeFileUtil, using
 * the React application context stored at construction. It provides root-path constants, root-path
 * lookup, conversion between paths and URIs, file download, opening a file in another app through
 * a chooser, and MIME type lookup. Most methods settle their promise through ResultReturnUtils,
 * with code 0 for success, negative codes for errors and 1 when no app can handle a file. A
 * download settles its promise once, from a listener callback, and sends progress to JavaScript as
 * "onReceiveDownloadProgress" events.
 */
package com.jd.fs.app.idoga.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.UriUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.androidutil.FsFileUtils;
import com.jd.fs.androidutil.ResultReturnUtils;
import com.jd.fs.androidutil.download.DownloadListener;
import com.jd.fs.androidutil.download.DownloadLocation;
import com.jd.fs.androidutil.download.OkHttpFileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RnFsNativeFileModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RnFsNativeFileModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // 首字母全大写
        return "FsNativeFileUtil";
    }

    /**
     * The bodies are empty, but NativeEventEmitter on the JavaScript side calls addListener and
     * removeListeners on the module. Progress events are sent whether or not listeners are
     * registered.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    /**
     * externalRootPath：外部存储的根目录。
     * rootPath：内部存储根目录。
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        File externalCacheDir = reactContext.getExternalCacheDir();
        // Falls back to the internal cache when no external cache exists, so on such devices
        // externalRootPath equals rootPath.
        File externalCaChe = (externalCacheDir != null ? externalCacheDir : reactContext.getCacheDir()).getParentFile();
        // The parent of the cache directory is the app's data directory, so /data/user/0/pkg/cache
        // gives /data/user/0/pkg.
        File internalCaChe = reactContext.getCacheDir().getParentFile();
        constants.put("externalRootPath", externalCaChe.getAbsolutePath());
        constants.put("rootPath", internalCaChe.getAbsolutePath());
        return constants;
    }

    /**
     * Unlike the base module, "uri" is added only in the external branch, so when useFilesDir is
     * true, useContentProvider has no effect.
     */
    @ReactMethod
    public void getRootPath(boolean useFilesDir, boolean useContentProvider, Promise promise) {
        try {
            WritableMap map = Arguments.createMap();
            File filesDir;
            if (useFilesDir) {
                filesDir = reactContext.getFilesDir().getParentFile();
            } else {
                // A null external cache directory throws here and is reported as code -1.
                filesDir = reactContext.getExternalCacheDir().getParentFile();
                if (useContentProvider) {
                    map.putString("uri", UriUtils.file2Uri(filesDir).toString());
                }
            }
            map.putString("path", filesDir.getAbsolutePath());
            ResultReturnUtils.resolveMap(promise, 0, "成功", map);
        } catch (Exception e) {
            e.printStackTrace();
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

    @ReactMethod
    public void getPathByUri(String uri, Promise promise) {
        try {
            // The conversion is done by FsFileUtils, and any exception it throws is reported as
            // code -1.
            ResultReturnUtils.resolveString(promise, 0, "成功", FsFileUtils.getPathFromUriString(uri));
        } catch (Exception e) {
            e.printStackTrace();
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

    /**
     * Resolves a bare URI string or null, without the result code that the other methods pass to
     * ResultReturnUtils.
     */
    @ReactMethod
    public void getUriByPath(String path, Promise promise) {
        Uri uri = UriUtils.file2Uri(new File(path));
        if (uri != null) {
            promise.resolve(uri.toString());
        } else {
            promise.resolve(null);
        }
    }

    /**
     * Expects the keys "url", "downloadLocation" (an int mapped through
     * DownloadLocation.fromValue) and "filePath". An exception from reading the map or from
     * starting the download is reported as code -1, and otherwise the listener settles the
     * promise.
     */
    @ReactMethod
    public void downloadFile(ReadableMap readableMap, Promise promise) {
        try {
            final String url = readableMap.getString("url");
            int idx = readableMap.getInt("downloadLocation");
            //下载到的路径
            String filePath = readableMap.getString("filePath");
            OkHttpFileDownloader downloader = new OkHttpFileDownloader(reactContext);
            downloader.download(url, filePath, null, DownloadLocation.fromValue(idx), new DownloadListener() {
                @Override
                public void onCompleted(Uri uri) {
                    // Only onCompleted, onPermissionDenied and onFailed settle the promise. Start,
                    // pause and cancel leave it pending.
                    ResultReturnUtils.resolveString(promise, 0, "", uri.toString());
                }

                @Override
                public void onProgress(int currentProgress, long totalBytesRead, long totalBytesRequest) {
                    // Every download uses the same event name, so "fromUrl" lets JavaScript match
                    // events to the right download. The byte counts go in as doubles because
                    // WritableMap has no long setter.
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("fromUrl", url);
                    writableMap.putInt("progress", currentProgress);
                    writableMap.putDouble("totalBytesRead", totalBytesRead);
                    writableMap.putDouble("contentLength", totalBytesRequest);
                    ResultReturnUtils.sendEvent(reactContext, "onReceiveDownloadProgress", 0, "progress", writableMap);
                }

                @Override
                public void onPermissionDenied() {
                    // Code -2, with the permission name as the message, lets JavaScript tell a
                    // storage permission refusal apart from the -1 failures.
                    ResultReturnUtils.resolveMessage(promise, -2, "android.permission.WRITE_EXTERNAL_STORAGE");
                }

                @Override
                public void onFailed(Exception e) {
                    ResultReturnUtils.resolveException(promise, -1, e);
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onCanceled() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

    @ReactMethod
    public void openFileByThirdApp(String filePath, String mimeType, Promise promise) {
        try {
            // URI 非空验证
            if (TextUtils.isEmpty(filePath)) {
                ResultReturnUtils.resolveMessage(promise, -1, "URI cannot be empty");
                return;
            }
            // 空mimeType兜底
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
            Uri uri = Uri.parse(filePath);
            if (filePath.startsWith("file://")) {
                try {
                    uri = UriUtils.file2Uri(new File(filePath.substring(7)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ResultReturnUtils.resolveMessage(promise, -1, "File provider error");
                    return;
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the content URI. NEW_TASK allows the
            // intent to be started from a non-activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 组件存在性检查
            if (intent.resolveActivity(reactContext.getPackageManager()) == null) {
                // Code 1 is a positive, non-error result meaning no installed app handles this URI
                // and type.
                ResultReturnUtils.resolveMessage(promise, 1, "未找到支持的应用");
                return;
            }

            Activity currentActivity = reactContext.getCurrentActivity();
            if (currentActivity == null) {
                ResultReturnUtils.resolveMessage(promise, -1, "当前无可用 Activity");
                return;
            }

            // 通过带标题的选择对话框打开
            currentActivity.startActivity(Intent.createChooser(intent, "选择打开方式"));
            // Resolves once the chooser has launched, not once the user has picked an app.
            ResultReturnUtils.resolveMessage(promise, 0, "成功");
        } catch (Exception e) {
            e.printStackTrace();
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

    @ReactMethod
    public void getFileMimeTypeByUri(String contentUri, Promise promise) {
        try {
            Uri uri = Uri.parse(contentUri);
            // getType returns null for a URI the resolver cannot type, and that null is still
            // resolved with code 0.
            String mimeType = reactContext.getContentResolver().getType(uri);
            ResultReturnUtils.resolveString(promise, 0, "", mimeType);
        } catch (Exception e) {
            e.printStackTrace();
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

}
