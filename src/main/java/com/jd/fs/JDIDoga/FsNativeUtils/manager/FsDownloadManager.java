/*
 * Downloads a file through Android's DownloadManager for a React Native caller and reports the
 * result by resolving a promise with a map holding "msg" and "code". download() stores the promise
 * and then calls startDownload, which enqueues the request, keeps its id and registers
 * downloadReceiver for the download-complete broadcast. When that broadcast arrives, the receiver
 * unregisters itself, looks up the stored id and resolves the promise according to the status and
 * downloadType. QueryRunnable can poll the same id once a second and emit progress events to
 * JavaScript. The dialog and event paths cast context to ReactContext, so the instance must be
 * built with one.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

public class FsDownloadManager {
    /**
     * Set by each enqueue and read by both the receiver and QueryRunnable; a second startDownload
     * replaces it, so only the newest download is tracked.
     */
    public long downloadId;
    public String downloadType = "video";
    /**
     * Created on the thread that builds the manager, so posted runnables run on that thread's
     * Looper.
     */
    public final Handler handler = new Handler();
    public Context context;
    public DownloadManager downloadManager;
    /**
     * Must be set before startDownload runs; download() does this, because both the
     * disabled-provider path and the receiver resolve it.
     */
    public Promise promise;


    /**
     * The broadcast intent's own download id is not checked; whichever completion broadcast
     * arrives first ends the wait and the stored downloadId is queried.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means the receiver handles at most one broadcast per
            // startDownload.
            stopReceiver();
            LogUtils.i("下载完成广播", downloadId);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        LogUtils.i("下载暂停");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        LogUtils.i("下载延时");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        LogUtils.i("下载中...");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtils.i("下载成功");
                        // "apk" downloads never resolve on success; only "video" downloads resolve
                        // on failure. Both outcomes use code 1, so callers can tell them apart
                        // only by msg.
                        if (!downloadType.equals("apk")) {
                            resolvePromise(promise, 1, "下载成功");
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        LogUtils.i("下载失败");
                        if (downloadType.equals("video")) {
                            resolvePromise(promise, 1, "下载失败");
                        }
                        break;
                    default:
                        LogUtils.e("switch 参数不合法");
                }
            }
            // The cursor is closed even when the query finds no row.
            c.close();
        }
    };

    public FsDownloadManager(Context context) {
        this.context = context;
    }


    /**
     * If the system Downloads provider is disabled, a dialog is shown instead, nothing is enqueued
     * and the promise is resolved as a failed download.
     */
    public final void startDownload(String type, @Nullable String fileName, @NonNull String url) {
        // Saved for the receiver, which decides by this type whether to resolve the promise.
        this.downloadType = type;

        fileName = resolveFileName(type, fileName, url);

        // Checks whether the system Downloads provider package is enabled before any request is
        // built; all three disabled states take the dialog path.
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            // The system download manager is disabled; ask the user to enable it
            final Activity activity = ((ReactContext) context).getCurrentActivity();
            // Without a current Activity no dialog can be shown, but the promise is still resolved
            // as failed below.
            if (activity != null) {
            new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("系统下载管理器被禁止，需手动打开").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:com.android.providers.downloads"));
                        // Opens the provider's app details page; if no activity handles that, the
                        // general app list settings screen is used instead.
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        activity.startActivity(intent);
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            }
            // Resolved at once, without waiting for the user to answer the dialog.
            resolvePromise(promise, 1, "下载失败");
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            LogUtils.i("下路径为：" + url);
            request.setAllowedOverRoaming(false);
            // Shows a notification while the download runs and keeps it after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(fileName);
            request.setDescription("下载");
            // Non-apk files go to DCIM/<package name>/<fileName> on shared storage; apk downloads
            // set no destination, so DownloadManager chooses its own location.
            if (!this.downloadType.equals("apk")) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, context.getPackageName() + File.separator + fileName);
            }

            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered only after enqueue, so the id the receiver reads is already stored.
            context.registerReceiver(downloadReceiver, filter);
        }
    }

    public void download(String fileName, @NonNull String url, Promise promiss) {
        this.promise = promiss;
        startDownload("video", fileName, url);
    }

    public final String resolveFileName(String type, @Nullable String fileName, @NonNull String url) {
        if (TextUtils.isEmpty(fileName)) {
            // Use the last path segment of the URL without its query string
            fileName = url.substring(url.lastIndexOf("/") + 1);
            fileName = fileName.substring(0, fileName.indexOf("?") == -1 ? fileName.length() : fileName.indexOf("?"));
            if (type.equals("video")) {
                // The match can fall anywhere in the name, so "a.mp4.part" gets no extra suffix.
                if (fileName.indexOf(".mp4") == -1) {
                    fileName += ".mp4";
                }
            }
        }
        return fileName;
    }

    /**
     * Any exception thrown while building or resolving, including a null promise, is caught and
     * printed, so the caller never sees it.
     */
    public final void resolvePromise(Promise promise, int code, String msg) {
        try {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("msg", msg);
            writableMap.putInt("code", code);
            promise.resolve(writableMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once posted, it keeps rescheduling itself every second; it must run after startDownload so
     * downloadManager and downloadId are set.
     */
    public class QueryRunnable implements Runnable {
        private QueryRunnable() {

        }

        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                double downloadBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                double totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Example: 524288 of 2097152 bytes gives 0.25. If the total size is still unknown
                // (-1) the ratio is negative, and a total of 0 gives infinity or NaN instead of an
                // exception.
                float totalProgress = ((float) downloadBytes / (float) totalBytes);
                sendProgress(totalProgress);
            }
            c.close();
            handler.postDelayed(FsDownloadManager.this.queryRunnable, 1000);
        }
    }

    /**
     * Exactly one instance exists, and it reposts itself, so Handler.removeCallbacks with this
     * same object would stop the polling.
     */
    public final QueryRunnable queryRunnable = new QueryRunnable();

    /**
     * Emitted to JavaScript as "downloadProgressEvent", with the fraction under the key "data".
     */
    public final void sendProgress(double progress) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putDouble("data", progress);
        ((ReactContext) context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("downloadProgressEvent", writableMap);
    }

    /**
     * Unregistering a receiver that is not registered throws, and that exception is swallowed
     * here, so calling this twice has no effect.
     */
    public final void stopReceiver() {
        try {
            context.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {

        }
    }


}
