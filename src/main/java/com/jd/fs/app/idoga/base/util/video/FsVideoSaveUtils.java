/*
 * Copies a local video into the device gallery and downloads remote videos into the public movies
 * location, reporting each outcome through a React Native Promise. saveVideo branches on API
 * level: below Android 10 it first asks for WRITE_EXTERNAL_STORAGE and continues through
 * saveVideoAfterPermission only on grant, while from Android 10 it calls saveVideoToStorage
 * directly. saveVideoToStorage writes through MediaStore on Android 10+ and straight into
 * DCIM/<package name> on older systems, then optionally removes the source through
 * deleteOriginalIf. Result codes used throughout are 0 for success, -1 for failure and -2 for a
 * missing permission.
 */
package com.jd.fs.app.idoga.base.util.video;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.androidutil.FsFileUtils;
import com.jd.fs.androidutil.ResultReturnUtils;
import com.jd.fs.androidutil.download.DownloadListener;
import com.jd.fs.androidutil.download.DownloadLocation;
import com.jd.fs.androidutil.download.OkHttpFileDownloader;
import com.jd.fs.androidutil.permission.FsPermissionsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FsVideoSaveUtils {
    // 保存视频到系统相册
    // 参数 {"uri":"/storage/emulated/0/p.mp4","deleteOriginal":true}
    public static void saveVideo(ReactApplicationContext reactContext, ReadableMap params, Promise promise) {
        // From Android 10 (Q) an app can insert into MediaStore without the legacy write
        // permission, so the permission request is made only on older versions.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            FsPermissionsUtils.requestPermission(reactContext,Manifest.permission.WRITE_EXTERNAL_STORAGE, new FsPermissionsUtils.RequestPermissionCallback() {
                @Override
                public void onGranted() {
                    // 已授予权限
                    saveVideoAfterPermission(reactContext, params, promise);
                }

                @Override
                public void onDenied() {
                    // Denial resolves the promise rather than rejecting it, with code -2 and the
                    // permission name as the message, so callers must check the code.
                    ResultReturnUtils.resolveMessage(promise, -2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
        }else{
            // Android 10+ 不需要存储权限
            saveVideoToStorage(reactContext, params, promise);
        }
    }

    // 权限授予后执行保存
    public static void saveVideoAfterPermission(ReactApplicationContext reactContext, ReadableMap params, Promise promise) {
        saveVideoToStorage(reactContext, params, promise);
    }

    public static void saveVideoToStorage(ReactApplicationContext reactContext, ReadableMap params, Promise promise) {
        try {
            // A missing key and an explicit null are handled like an empty uri; every parameter
            // error resolves with -1 instead of throwing.
            if (params == null || !params.hasKey("uri") || params.isNull("uri")) {
                ResultReturnUtils.resolveMessage(promise, -1, "参数错误：uri 不能为空");
                return;
            }
            String inputUri = params.getString("uri");
            if (TextUtils.isEmpty(inputUri)) {
                ResultReturnUtils.resolveMessage(promise, -1, "参数错误：uri 不能为空");
                return;
            }
            // 暂不考虑 uri content://，请自行转换为绝对路径或file://
            if (inputUri.startsWith("content://")) {
                ResultReturnUtils.resolveMessage(promise, -1, "暂不支持 content://，请传入绝对路径或 file://");
                return;
            }
            
            // 是否需要移除视频原地址
            boolean delececOriginFile = params.hasKey("deleteOriginal") ? params.getBoolean("deleteOriginal") : false;
            // The raw string is used for the source file, the target name and nothing else;
            // displayName later serves as both the MediaStore DISPLAY_NAME and, on older systems,
            // the target file name.
            File sourceFile = FileUtils.getFileByPath(inputUri);
            // 要保存的相册目录
            String customerDir = File.separator + reactContext.getPackageName();
            String displayName = FileUtils.getFileName(inputUri);
            
            ContentResolver resolver = reactContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            // The MIME type is fixed at video/mp4 whatever the source file's extension.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            
            Uri insertedUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10+ 使用 MediaStore
                // IS_PENDING=1 hides the new row from other apps while bytes are still being
                // written; it is set back to 0 after the copy succeeds.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + customerDir);
                // insert can return null, and that case resolves as failure before any stream is
                // opened.
                insertedUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (insertedUri == null) {
                    ResultReturnUtils.resolveMessage(promise, -1, "目标uri获取失败");
                    return;
                }
                try (OutputStream os = resolver.openOutputStream(insertedUri); InputStream is = new FileInputStream(sourceFile)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    // On any copy error the half-written MediaStore entry is removed before
                    // rethrowing, so the outer catch reports it and no pending item is left
                    // behind.
                    resolver.delete(insertedUri, null, null);
                    throw e;
                }
                // values is cleared so the update changes only IS_PENDING and does not resend
                // name, type or path.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(insertedUri, values, null, null);
                // 将 content:// 转为真实文件路径返回前端
                String localPath = FsFileUtils.getPathFromUri(insertedUri);
                // An empty path resolves as failure even though the video is already published,
                // and in that case the source file is kept.
                if (TextUtils.isEmpty(localPath)) {
                    ResultReturnUtils.resolveMessage(promise, -1, "失败");
                    return;
                }
                // 是否将视频源文件移除
                deleteOriginalIf(sourceFile, delececOriginFile);
                ResultReturnUtils.resolveString(promise, 0, "成功", localPath);
            } else {
                // Android 9 及以下直接写入公共目录
                File dcimDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), customerDir);
                if (!dcimDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dcimDir.mkdirs();
                }
                File targetFile = new File(dcimDir, displayName);
                // Name collisions are resolved by numbering: if p.mp4 and p(1).mp4 already exist,
                // the loop settles on p(2).mp4.
                int duplicate = 0;
                String nameWithoutExt = displayName;
                String ext = "";
                int dot = displayName.lastIndexOf('.');
                // dot > 0 means a name such as .mp4 is not split; it keeps the whole string as the
                // base, so a collision yields .mp4(1).
                if (dot > 0) {
                    nameWithoutExt = displayName.substring(0, dot);
                    ext = displayName.substring(dot);
                }
                while (targetFile.exists()) {
                    duplicate++;
                    targetFile = new File(dcimDir, nameWithoutExt + "(" + duplicate + ")" + ext);
                }
                // Both streams close automatically, and any read or write exception goes to the
                // outer catch and resolves with -1.
                try (FileInputStream is = new FileInputStream(sourceFile); FileOutputStream os = new FileOutputStream(targetFile)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                }
                // 刷新媒体库使其可见
                MediaScannerConnection.scanFile(reactContext, new String[]{targetFile.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                // scanFile runs asynchronously with no callback here, so the promise may resolve
                // before the scan has finished.
                deleteOriginalIf(sourceFile, delececOriginFile);
                ResultReturnUtils.resolveString(promise, 0, "成功", targetFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // Every failure, including copy errors rethrown from the MediaStore branch, ends here
            // and resolves through resolveException with -1.
            e.printStackTrace();
            ResultReturnUtils.resolveException(promise, -1, e);
        }
    }

    // 下载视频到公共视频目录
    public static void downloadVideo(ReactApplicationContext reactContext, String url, Promise promise) {
        if (TextUtils.isEmpty(url)) {
            ResultReturnUtils.resolveMessage(promise, -1, "参数错误：url 不能为空");
            return;
        }
        String customerDir = File.separator + reactContext.getPackageName();
        // The name comes from the current time in milliseconds, e.g. 1234567890123.mp4, and is
        // placed under /<package name>/ relative to the public movies location.
        String displayName = System.currentTimeMillis() + ".mp4";
        // 调用 OkHttp工具类 下载
        new OkHttpFileDownloader(reactContext).download(url, customerDir + File.separator + displayName, null, DownloadLocation.PUBLIC_MOVIES, new DownloadListener() {
            @Override
            public void onCompleted(Uri uri) {
                // 下载成功
                try {
                    // The path conversion is wrapped so that an exception there still settles the
                    // promise with -1.
                    String localPath = FsFileUtils.getPathFromUri(uri);
                    ResultReturnUtils.resolveString(promise, 0, "成功", localPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    ResultReturnUtils.resolveException(promise, -1, e);
                }
            }

            @Override
            public void onProgress(int progress, long downloadedBytes, long totalBytes) {
                // 下载进度
            }

            @Override
            public void onPermissionDenied() {
                // 缺少存储权限
                ResultReturnUtils.resolveMessage(promise, -2, "缺少存储权限");
            }

            @Override
            public void onFailed(Exception e) {
                // 下载失败
                ResultReturnUtils.resolveException(promise, -1, e);
            }

            // These handlers do nothing; the promise is settled only by onCompleted,
            // onPermissionDenied and onFailed.
            public void onInterrupted() {
            }

            public void onSaving() {
            }

            public void onStorageInsufficient() {
            }
        });
    }

    /**
     * Deletes only when the flag is true; the result of FileUtils.delete is ignored, so a failed
     * delete does not change the reported success.
     */
    public static void deleteOriginalIf(File sourceFile, boolean delececOriginFile) {
        if (delececOriginFile) {
            FileUtils.delete(sourceFile);
        }
    }
}
