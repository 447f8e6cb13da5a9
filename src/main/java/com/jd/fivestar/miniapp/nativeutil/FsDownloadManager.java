/*
 * Downloads a file from a URL through the system DownloadManager for a React Native caller and
 * reports the outcome through a Promise or JS events. startDownload derives a file name, checks
 * that the downloads provider is enabled, enqueues the request and registers downloadReceiver. The
 * receiver later reads the status row for downloadId and either settles the stored promise or, for
 * the apk type, emits a final progress of 1 and opens the installer. QueryRunnable polls progress
 * once per second through handler for the apk type. All three paths share the instance fields, so
 * one instance serves one download at a time.
 */
package com.jd.fivestar.miniapp.nativeutil;

import android.annotation.SuppressLint;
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
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

public class FsDownloadManager {
    /**
     * Holds the ReactApplicationContext passed in; code casts it back to ReactContext to reach the
     * JS event emitter.
     */
    public final Context context;
    /**
     * Set by enqueue in startDownload and used by QueryRunnable and downloadReceiver to filter
     * their queries, so neither may run before a download has been enqueued.
     */
    public long downloadId;
    public DownloadManager downloadManager;
    public Promise promise;
    /**
     * Reset to "video" at the start of each startDownload call; the destination choice and the
     * receiver branch on it being "video" or "apk".
     */
    public String downloadType = "video";
    /**
     * Target file of the apk branch; installApk opens it once the download succeeds.
     */
    public File file;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, and
     * queryRunnable runs on that thread.
     */
    public final Handler handler = new Handler();

    public FsDownloadManager(ReactApplicationContext context) {
        this.context = context;
    }

    public final QueryRunnable queryRunnable = new QueryRunnable();

    /**
     * Reads the downloaded and total byte counts for downloadId and emits their ratio as
     * downloadProgressEvent. It then reschedules itself one second later, so it keeps polling
     * until removeCallbacks is called.
     */
    public class QueryRunnable implements Runnable {
        @Override
        public void run() {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                // Despite its name, this local holds the bytes downloaded so far, and it shadows
                // the field of the same name.
                int downloadId = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalDownloadId = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Dividing by a float avoids integer division: 512 bytes of 2048 gives 0.25 rather
                // than 0.
                double progress = (downloadId / Float.valueOf((float) totalDownloadId));
                WritableMap params = Arguments.createMap();
                params.putDouble("data", progress);
                ((ReactContext) context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("downloadProgressEvent", params);
            }
            cursor.close();
            // Rescheduled whether or not a row was found.
            handler.postDelayed(queryRunnable, 1_000);
        }
    }

    @SuppressLint("Range")
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means each registration handles a single broadcast.
            unregisterDownloadReceiver(FsDownloadManager.this.context);
            // 完成
            LogUtils.i("下载完成广播", downloadId);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // 检索下载状态
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.
                        getColumnIndex(DownloadManager.COLUMN_STATUS));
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
                        // For the apk type it reports completion as progress 1, stops polling and
                        // launches the installer; the promise is not resolved on this path.
                        if (downloadType.equals("apk")) {
                            WritableMap params = Arguments.createMap();
                            params.putDouble("data", 1);
                            ((ReactContext) FsDownloadManager.this.context)
                                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("downloadProgressEvent", params);
                            handler.removeCallbacks(queryRunnable);
                            installApk(file);
                        } else {
                            promise.resolve(true);
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        LogUtils.i("下载失败");
                        // On failure the promise is settled only for the video type.
                        if (downloadType.equals("video")) {
                            promise.resolve(false);
                        }
                        break;
                    default:
                        LogUtils.e("switch 参数不合法");
                }
            }
            cursor.close();
        }
    };

    /**
     * Below API 33 it tries the plain two-argument form first and retries with
     * RECEIVER_NOT_EXPORTED if that throws IllegalArgumentException. From API 33 on, the
     * not-exported flag is always passed.
     */
    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (VERSION.SDK_INT < VERSION_CODES.TIRAMISU) {
            try {
                context.registerReceiver(downloadReceiver, intentFilter);
            } catch (IllegalArgumentException e) {
                context.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
        } else {
            context.registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Swallows any exception, such as the IllegalArgumentException thrown when the receiver is not
     * registered, so a second call does nothing.
     */
    private void unregisterDownloadReceiver(Context context) {
        try {
            context.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Starts one download and keeps promise so that downloadReceiver can settle it later; url must
     * be non-null.
     */
    public final void startDownload(@NonNull String url, Promise promise) {
        this.promise = promise;
        String name = null;
        downloadType = "video";
        // Because name starts as null, a name is always derived from the URL. For a URL ending in
        // /clip?x=1 the last segment is clip?x=1, the query is cut to leave clip, and .mp4 is
        // appended to give clip.mp4. A name that already contains .mp4 is kept as it is.
        if (TextUtils.isEmpty(name)) {
            String url_1 = url.substring(url.lastIndexOf("/") + 1);
            int value = url_1.indexOf("?");
            name = url_1.substring(0, value == -1 ? url_1.length() : value);
            if (name.indexOf(".mp4") == -1) {
                name += ".mp4";
            }
        }
        // If the system downloads provider is disabled, a dialog is shown instead. On that path
        // nothing is enqueued and the promise is resolved with false.
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            final Activity activity = ((ReactContext) context).getCurrentActivity();
            if (activity != null) {
            new AlertDialog.Builder(activity).setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:com.android.providers.downloads"));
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
            promise.resolve(false);
        } else {

            // Downloads provider is enabled, so the request is built and enqueued.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            LogUtils.i("下路径为：" + url);
            request.setAllowedOverRoaming(false); // 禁止漫游
            // 在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(name);
            request.setDescription("下载");
            // The apk type saves into the app-specific external Downloads directory and first
            // deletes any existing file of that name. Otherwise the file goes to the public DCIM
            // directory, under a folder named after the package.
            if (downloadType.equals("apk")) {
                file = new File(context
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
                if (FileUtils.isFileExists(file)) {
                    FileUtils.delete(file);
                }
                request.setDestinationInExternalFilesDir(context,
                        Environment.DIRECTORY_DOWNLOADS, name);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM,
                        context.getPackageName() + File.separator + name);
            }
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // enqueue returns the id that filters every later query; the receiver is registered
            // only after this id is set.
            downloadId = downloadManager.enqueue(request);
            registerDownloadReceiver();
            // Progress polling starts only for the apk type and only when the id is non-zero.
            if (downloadType.equals("apk") && downloadId != 0) {
                handler.post(queryRunnable);
            }
        }
    }

    /**
     * 安装apk
     * 启动安装界面的意图，注意需要开启新的任务栈
     */
    private void installApk(File file) {
        // FLAG_ACTIVITY_NEW_TASK is needed because context is an application context, not an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri = null;
        // Above API 23 it uses a content URI from the FileProvider authority packageName +
        // ".fileProvider" and grants the installer read access; older versions pass a plain file
        // URI.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            //参数一:应用上下文  参数二 共享：xml中配置的authorities ，参数三共享文件的真实地址
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            //添加权限 这一步非常重要，给要打开的应用临时授予读的权限，否则会出错误
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
