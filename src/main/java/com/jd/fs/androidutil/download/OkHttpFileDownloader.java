/*
 * Downloads HTTP resources with OkHttp into app-private directories or public directories, or on
 * Android 10 and later into MediaStore entries, and tracks each download as a DownloadTask in a
 * concurrent map keyed by task id. startDownload registers the task and enqueues a call. Its
 * callback passes the body through saveToLocation to a writer, which calls copyStream to write
 * chunks, advance task.downloadedBytes and post throttled progress. pause marks the task PAUSED
 * and cancels its call but leaves it in the map; resume then sends a Range request from
 * downloadedBytes and appends to the same file or URI. Every listener callback is posted to the
 * main looper, and download wraps startDownload with delayed retries.
 */
package com.jd.fs.androidutil.download;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.UriUtils;
import com.jd.fs.androidutil.FsFileUtils;
import com.jd.fs.androidutil.permission.FsPermissionsUtils;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载器，支持断点续传、多存储位置、进度回调、暂停/恢复等功能
 * <p>
 * 主要特性：
 * - 网络错误（超时、连接异常）时自动重试，重试间隔逐次递增
 * - 支持暂停和恢复下载操作
 * - 提供进度回调和下载状态通知
 * - 缓冲大小和并发数可配置
 * - 回调在主线程上执行
 */
public class OkHttpFileDownloader {

    /**
     * Used for system services, storage directories and the content resolver; held for the
     * downloader's whole lifetime.
     */
    private final Context context;
    private final OkHttpClient client;
    /**
     * Supplies timeouts, pool sizes, buffer sizes, progress throttling, the conflict strategy and
     * the retry settings read throughout the class.
     */
    private final DownloadConfig config;

    /**
     * OkHttp runs Callback methods on its dispatcher threads, so every listener call goes through
     * this handler to reach the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared between caller threads and OkHttp callback threads. An entry is removed on
     * completion, failure or cancellation, but stays while PAUSED so resume can find it; the
     * DownloadTask fields themselves are mutated from both sides.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public OkHttpFileDownloader(Context context) {
        this(context, DownloadConfig.createDefault());
    }

    public OkHttpFileDownloader(Context context, DownloadConfig config) {
        this.context = context;
        this.config = config;

        // 根据配置创建OkHttpClient优化连接池和线程池
        Dispatcher dispatcher = new Dispatcher();

        // 如果配置了自定义并发限制则优先使用配置
        if (config.getMaxConcurrentDownloads() > 0) {
            // The same value caps both total and per-host calls, so with 3 configured, three
            // downloads from one host can all run at once.
            dispatcher.setMaxRequests(config.getMaxConcurrentDownloads());
            dispatcher.setMaxRequestsPerHost(config.getMaxConcurrentDownloads());
        } else {
            // 根据可用内存配置并发限制
            int[] concurrencyLimits = getConcurrencyLimits(context);
            dispatcher.setMaxRequests(concurrencyLimits[0]);
            dispatcher.setMaxRequestsPerHost(concurrencyLimits[1]);
        }

        // The client is built once through the instrumentation builder; connect and read timeouts
        // are in seconds, pool keep-alive in minutes.
        this.client = ShooterOkhttp3Instrumentation.builderInit(new OkHttpClient.Builder())
                .dispatcher(dispatcher)
                .connectTimeout(config.getConnectTimeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeoutSeconds(), TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(
                        config.getMaxIdleConnections(), config.getKeepAliveDurationMinutes(), TimeUnit.MINUTES))
                .build();
    }

    /**
     * Delivers onCanceled, not a start event. Every cancellation path in this class reports through
     * postStart.
     */
    private void invokeStart(DownloadListener listener) {
        listener.onCanceled();
    }

    private void invokeError(DownloadListener listener, Exception e) {
        listener.onFailed(e);
    }

    private void invokeCancel(DownloadListener listener) {
        // Reached only through postCancel, which startDownload uses when storage permission is
        // missing.
        listener.onPermissionDenied();
    }

    private void invokePause(DownloadListener listener) {
        listener.onPaused();
    }

    private void invokeProgress(DownloadListener listener, int progress, long downloadedBytes, long totalBytes) {
        listener.onProgress(progress, downloadedBytes, totalBytes);
    }

    private void invokeResume(DownloadListener listener) {
        listener.onResumed();
    }

    private void invokeSuccess(DownloadListener listener, Uri fileUri) {
        listener.onCompleted(fileUri);
    }

    /**
     * 根据可用内存决定下载线程池大小
     *
     * @param context 应用上下文
     * @return 数组，其中[0]是maxRequests，[1]是maxRequestsPerHost
     */
    private int[] getConcurrencyLimits(Context context) {
        // getMemoryClass is the per-app heap limit in megabytes; the tiers below use inclusive
        // upper bounds.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass(); // MB单位

        // 根据设备内存容量保守设置并发限制
        if (memoryClass <= 64) {
            return new int[]{1, 1}; // 低内存设置：1个并发请求
        } else if (memoryClass <= 128) {
            // For example, a memory class of 128 gives {2, 1}, while 129 falls through to {3, 2}.
            return new int[]{2, 1}; // 中低内存：2个并发请求，每主机1个
        } else if (memoryClass <= 256) {
            return new int[]{3, 2}; // 中等内存：3个并发请求，每主机2个
        } else if (memoryClass <= 512) {
            return new int[]{4, 2}; // 高内存：4个并发请求，每主机2个
        } else {
            return new int[]{6, 3}; // 很高内存：6个并发请求，每主机3个
        }
    }

    /**
     * 判断设备是否为低内存设备
     *
     * @return 如果设备内存较少则返回true
     */
    private boolean isLowMemoryDevice() {
        // Independent of the concurrency tiers; compared with the configured threshold only to
        // choose the smaller buffer in copyStream.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getMemoryClass() <= config.getLowMemoryThresholdMb();
    }

    @Nullable
    private android.net.Uri saveToLocation(@NonNull ResponseBody body,
                                           @NonNull String originalFileName,
                                           @NonNull DownloadLocation location,
                                           @NonNull DownloadTask task,
                                           @NonNull Call call) throws Exception {
        // 处理Android 10+存储位置使用MediaStore作为公共目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, the three public locations always go to MediaStore, so the
            // public cases of the switch below are reached only on older versions.
            if (location == DownloadLocation.PUBLIC_DOWNLOADS ||
                    location == DownloadLocation.PUBLIC_PICTURES ||
                    location == DownloadLocation.PUBLIC_MOVIES) {
                // The response Content-Type is passed when present; null lets saveToMediaStore
                // guess a type from the file name.
                return saveToMediaStore(originalFileName,
                        body.contentType() != null ? body.contentType().toString() : null,
                        body, task, location, call);
            }
        }

        // 分离内部/外部存储处理
        switch (location) {
            case PUBLIC_DOWNLOADS:
            case PUBLIC_PICTURES:
            case PUBLIC_MOVIES:
                // Below Android 10 this writes a real file under the public directory and, because
                // isPublicDir is true, requests a media scan afterwards.
                return saveToPublicDirectory(originalFileName, body, task, location, call);
            case APP_EXTERNAL_FILES:
                return saveToFile(context.getExternalFilesDir(null), originalFileName, body, task, false, call);
            case APP_EXTERNAL_CACHE:
                return saveToFile(context.getExternalCacheDir(), originalFileName, body, task, false, call);
            case APP_INTERNAL_FILES:
                return saveToFile(context.getFilesDir(), originalFileName, body, task, false, call);
            case APP_INTERNAL_CACHE:
                return saveToFile(context.getCacheDir(), originalFileName, body, task, false, call);
            default:
                throw new IllegalArgumentException("Unknown download location");
        }
    }

    @Nullable
    private android.net.Uri saveToFile(@NonNull File baseDir, @NonNull String originalFileName,
                                       @NonNull ResponseBody body, @NonNull DownloadTask task,
                                       boolean isPublicDir, @NonNull Call call) throws Exception {
        // A name containing slashes, such as "docs/a.pdf", yields a file in a subdirectory of
        // baseDir, which the mkdirs step below creates.
        File file = new File(baseDir, FsFileUtils.stripLeadingSlash(originalFileName));

        // 仅在第一次下载或未进行断点续传时处理文件名
        if (task.downloadedBytes == 0) {

            file = resolveConflict(file, config.getFileConflictStrategy());
            task.file = file;
        }

        // 确保父目录存在
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                throw new IOException("Can't create: " + parentDir.getAbsolutePath());
            }
        }

        // 如果从头开始下载删除现有文件
        if (task.downloadedBytes == 0 && config.getFileConflictStrategy() == FileConflictStrategy.OVERWRITE) {
            if (file.exists()) {
                file.delete();
            }
        }

        // 写入文件
        try (OutputStream outputStream = new FileOutputStream(file)) {
            copyStream(body, outputStream, task, call);
        }

        // 通知公共位置的媒体扫描器
        if (isPublicDir) {
            // Only the pre-Android-10 public-directory path sets isPublicDir.
            scanMediaFile(file);
        }

        // The written file is returned as a URI built by UriUtils.file2Uri, and the caller hands
        // it to onCompleted.
        return UriUtils.file2Uri(file);
    }

    @Nullable
    private android.net.Uri saveToPublicDirectory(@NonNull String originalFileName,
                                                  @NonNull ResponseBody body,
                                                  @NonNull DownloadTask task,
                                                  @NonNull DownloadLocation location,
                                                  @NonNull Call call) throws Exception {
        // Resolves the shared storage folder named by the location's directory path.
        File publicDir = Environment.getExternalStoragePublicDirectory(location.getDirectoryPath());
        return saveToFile(publicDir, originalFileName, body, task, true, call);
    }

    /**
     * 通知媒体扫描器扫描文件（仅Android 9及更早版本）
     */
    private void scanMediaFile(@NonNull File file) {
        // Android 10+ 文件的MediaStore插入已处理扫描
        if (Build.VERSION.SDK_INT >= 29) {
            // 不执行任何操作 - MediaStore会处理它
            return;
        }

        // 仅为Android 9及更早版本执行媒体扫描
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()},
                null,
                (path, uri) -> {
                    // The scan result is handed to onMediaScanned.
                    onMediaScanned(path, uri);
                });
    }

    private void onMediaScanned(String path, Uri uri) {

    }

    /**
     * 增强的流复制和进度更新
     *
     * @param body     响应体
     * @param os       输出流
     * @param task     下载任务
     * @param call     HTTP调用
     * @throws IOException 读/写错误
     */
    private void copyStream(@NonNull ResponseBody body, @NonNull OutputStream os,
                            @NonNull DownloadTask task, @NonNull Call call) throws IOException {
        // The stream is not closed here; the callers' finally blocks close the body and response.
        InputStream is = body.byteStream();

        // 根据设备内存选择缓冲大小
        int bufferSize = isLowMemoryDevice() ? config.getWriteBufferSize() : config.getBufferSize();
        // A fresh buffer per call, sized from the write buffer setting on low-memory devices and
        // the normal buffer setting otherwise.
        byte[] buffer = new byte[bufferSize];

        // Starting from the task's count lets a resumed download report progress against the whole
        // file rather than only the new part.
        long downloaded = task.downloadedBytes;
        // totalBytes holds the first response's Content-Length. For example, with a 1000-byte file
        // paused at 400, the resume's 600-byte 206 body still reports against 1000. With unknown
        // length on a fresh start, -1 + 0 gives -1 and progress is never posted.
        long total = task.totalBytes > 0 ? task.totalBytes : body.contentLength() + task.downloadedBytes;

        // 根据文件大小和配置动态计算进度更新频率
        long minUpdateBytes = Math.max(total / config.getProgressUpdateSteps(), config.getChunkSize());
        long minUpdateIntervalMs = config.getProgressIntervalMillis(); // 基本间隔

        // Zero makes the first time-interval check pass at once.
        long lastUpdateTime = 0;
        long lastUpdatedBytes = 0;
        int lastNotifiedProgress = 0;

        int n;
        while ((n = is.read(buffer)) != -1) {
            // Checked after each read, so a chunk read during pause is never written.
            // downloadedBytes therefore matches the bytes on disk, and the next Range header
            // starts at the right offset. The method returns normally here, leaving callers to
            // check the status.
            if (call.isCanceled() || task.status == DownloadStatus.PAUSED) return;

            os.write(buffer, 0, n);
            downloaded += n;
            // Written on every chunk because resume builds its Range header from this field.
            task.downloadedBytes = downloaded;

            if (total > 0) {
                // The long multiplication avoids int overflow; for example, 512 of 2048 bytes
                // gives 25.
                int progress = (int) ((downloaded * 100) / total);
                // An update needs progress to rise by at least the configured minimum step, plus
                // either the time interval elapsed or minUpdateBytes more written since the last
                // post.
                long currentTime = System.currentTimeMillis();

                // 仅在进度有显著变化/足够时间已过时改变时更新（优化：更少回调）
                boolean shouldUpdate = (progress != lastNotifiedProgress &&
                        progress - lastNotifiedProgress >= config.getMinProgressStep()) &&
                        (currentTime - lastUpdateTime >= minUpdateIntervalMs ||
                                downloaded - lastUpdatedBytes >= minUpdateBytes);

                // 进度达到100%或0%时始终更新
                if (progress == 100 || progress == 0) {
                    // Forced for 0 and 100, so every chunk posts while progress still rounds down
                    // to 0, and the final chunk always reports 100.
                    shouldUpdate = true;
                }

                if (shouldUpdate) {
                    lastNotifiedProgress = progress;
                    lastUpdateTime = currentTime;
                    lastUpdatedBytes = downloaded;
                    // Posts the values as they stand now; the handler delivers them on the main
                    // thread after copying has moved on.
                    postProgress(task.listener, progress, downloaded, total);
                }
            }
        }

    }

    /**
     * Used for every cancellation notice; through invokeStart it delivers onCanceled.
     */
    private void postStart(DownloadListener listener) {
        mainHandler.post(() -> {
            invokeStart(listener);
        });
    }

    private void postError(DownloadListener listener, Exception e1) {
        mainHandler.post(() -> {
            invokeError(listener, e1);
        });
    }

    /**
     * Through invokeCancel this delivers onPermissionDenied.
     */
    private void postCancel(DownloadListener listener) {
        mainHandler.post(() -> {
            invokeCancel(listener);
        });
    }

    private void postPause(DownloadListener listener) {
        mainHandler.post(() -> {
            invokePause(listener);
        });
    }

    private void postProgress(DownloadListener listener, int progress, long downloadedBytes, long totalBytes) {
        mainHandler.post(() -> {
            invokeProgress(listener, progress, downloadedBytes, totalBytes);
        });
    }

    private void postResume(DownloadListener listener) {
        mainHandler.post(() -> {
            invokeResume(listener);
        });
    }

    private void postSuccess(DownloadListener listener, Uri fileUri) {
        mainHandler.post(() -> {
            invokeSuccess(listener, fileUri);
        });
    }
    /**
     * 暂停指定下载任务
     *
     * @param taskId 下载任务ID（必需）
     * @return 成功暂停返回true，未找到任务或非RUNNING状态返回false
     */
    public boolean pause(@NonNull String taskId) {
        DownloadTask task = tasks.get(taskId);
        // Requires status RUNNING and a call not yet cancelled, so a second pause on the same task
        // returns false.
        if (task != null && task.status == DownloadStatus.RUNNING && !task.call.isCanceled()) {
            // Set before cancelling the call, so the onFailure or onResponse that the cancel
            // triggers sees PAUSED and returns without removing the task or reporting
            // cancellation.
            task.status = DownloadStatus.PAUSED;
            task.call.cancel();
            postPause(task.listener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 重新开始指定下载任务
     *
     * @param taskId 下载任务ID（必需）
     */
    private boolean restart(@NonNull String taskId) {
        // Deletes the partial file and starts over from byte 0. startDownload replaces the map
        // entry under the same id with a new DownloadTask that keeps the url, name, location and
        // listener. It returns true even if startDownload rejects the request.
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            if (task.file != null && task.file.exists()) {
                task.file.delete();
            }
            task.downloadedBytes = 0;
            task.file = null;
            startDownload(task.url, task.fileName, taskId, task.location, task.listener);
            return true;
        }
        return false;
    }

    /**
     * 恢复暂停的下载任务
     *
     * @param taskId 下载任务ID（必需）
     * @return 成功恢复返回true，未找到任务或非PAUSED状态返回false
     */
    public boolean resume(@NonNull String taskId) {
        DownloadTask task = tasks.get(taskId);
        // Only PAUSED tasks resume; running, completed or unknown ids return false.
        if (task != null && task.status == DownloadStatus.PAUSED) {
            // With no partial file on disk and no media entry there is nothing to append to, so the
            // download starts over from byte 0.
            if (task.uri == null && (task.file == null || !task.file.exists())) {
                task.downloadedBytes = 0;
                return restart(taskId);
            } else {
                Request.Builder builder = new Request.Builder().url(task.url);
                // With zero bytes written there is nothing to skip, so a plain GET is sent.
                if (task.downloadedBytes > 0) {
                    builder.addHeader("Range", "bytes=" + task.downloadedBytes + "-");
                }

                Request rangeRequest = builder.build();
                Call rangeCall = ShooterOkhttp3Instrumentation.newCall(client, rangeRequest);
                // Replacing the call lets a later pause or cancel act on this request rather than
                // the cancelled original.
                task.call = rangeCall;
                // Set before enqueueing so pause can act on this attempt immediately.
                task.status = DownloadStatus.RUNNING;

                rangeCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        DownloadTask currentTask = task;
                        // A pause or cancel made during this attempt has already notified the
                        // listener, so the callback ends silently and a paused task stays
                        // resumable.
                        if (currentTask.status == DownloadStatus.PAUSED || currentTask.status == DownloadStatus.CANCELED) return;
                        currentTask.status = DownloadStatus.FAILED;
                        tasks.remove(taskId);
                        postError(currentTask.listener, e);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        ResponseBody body = null;
                        try {
                            if (call.isCanceled()) {
                                DownloadTask currentTask = task;
                                if (currentTask.status == DownloadStatus.PAUSED || currentTask.status == DownloadStatus.CANCELED) return;
                                currentTask.status = DownloadStatus.CANCELED;
                                tasks.remove(taskId);
                                // Cancellation before the body arrives is reported as onCanceled
                                // through postStart.
                                postStart(currentTask.listener); // 使用通知取消回调
                                return;
                            }

                            // 206 is a partial body honouring the Range header, and 200 is the
                            // full body; any other code ends the task as FAILED.
                            if (response.code() != 206 && response.code() != 200) {
                                task.status = DownloadStatus.FAILED;
                                tasks.remove(taskId);
                                postError(task.listener, new IOException("恢复下载失败，HTTP Code: " + response.code()));
                                return;
                            }

                            body = response.body();
                            if (body == null) {
                                task.status = DownloadStatus.FAILED;
                                tasks.remove(taskId);
                                postError(task.listener, new IOException("Response body is null"));
                                return;
                            }

                            // 206时使用追加模式写入文件，200时从头写入
                            boolean append = response.code() == 206;
                            // A 200 means the server ignored the Range header and is sending the
                            // whole file, so the count restarts at 0 and the target is
                            // overwritten.
                            if (!append) {
                                task.downloadedBytes = 0;
                            }
                            // Writes to the same target as the first attempt: a MediaStore entry
                            // opened in mode "wa" (append) or "w" (truncate), or the recorded file
                            // with the matching append flag.
                            try (OutputStream os = task.uri != null ? context.getContentResolver().openOutputStream(task.uri, append ? "wa" : "w")
                                    : new FileOutputStream(task.file, append)) {
                                copyStream(body, os, task, call);
                            }

                            // 再次检查状态，下载期间任务可能已被暂停
                            DownloadTask currentTask = task;
                            // copyStream returns normally when paused, so this check keeps a
                            // paused download from being reported as complete.
                            if (currentTask.status != DownloadStatus.PAUSED && currentTask.status != DownloadStatus.CANCELED) {
                                currentTask.status = DownloadStatus.COMPLETED;
                                tasks.remove(taskId);
                                postSuccess(currentTask.listener, task.uri != null ? task.uri : UriUtils.file2Uri(task.file));
                            }
                        } catch (Exception e) {
                            DownloadTask currentTask = task;
                            if (currentTask.status != DownloadStatus.PAUSED && currentTask.status != DownloadStatus.CANCELED) {
                                tasks.remove(taskId);

                                // 处理取消的异常
                                if (call.isCanceled()) {
                                    currentTask.status = DownloadStatus.CANCELED;
                                    postStart(currentTask.listener); // 使用通知取消回调
                                } else {
                                    currentTask.status = DownloadStatus.FAILED;
                                    postError(currentTask.listener, e);
                                }
                            }
                        } finally {
                            // 确保资源总是被关闭
                            if (body != null) {
                                // Closed in finally so the connection is released on every path,
                                // including early returns.
                                body.close();
                            }
                            if (response != null) {
                                response.close();
                            }
                        }
                    }
                });
                // Posted right after enqueueing, before any response arrives, so onResumed may
                // precede a failure callback.
                postResume(task.listener);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定下载任务的状态
     *
     * @param taskId 下载任务ID（必需）
     * @return 任务状态，如果任务不存在则返回null
     */
    @Nullable
    public DownloadStatus getStatus(@NonNull String taskId) {
        DownloadTask task = tasks.get(taskId);
        // Returns null once a task has finished, failed or been cancelled, since those paths
        // remove it from the map.
        return task != null ? task.status : null;
    }

    /**
     * 取消指定下载
     *
     * @param taskId 下载任务ID（必需）
     * @return 找到并取消了任务返回true
     */
    public boolean cancel(@NonNull String taskId) {
        // Removed first, so startDownload's callbacks find no entry and return; a resume callback
        // still sees the CANCELED status and stays silent.
        DownloadTask task = tasks.remove(taskId);
        // Paused tasks already have a cancelled call, so they are let through explicitly to be
        // cancelled and notified.
        if (task != null && (!task.call.isCanceled() || task.status == DownloadStatus.PAUSED)) {
            task.status = DownloadStatus.CANCELED;
            task.call.cancel();
            // Only the recorded file is deleted; a MediaStore URI stored in task.uri is not
            // touched here.
            if (task.file != null && task.file.exists()) {
                if (task.status != DownloadStatus.COMPLETED) {
                    task.file.delete();
                }
            }
            // The listener learns of the cancellation through onCanceled.
            postStart(task.listener); // 使用通知取消回调
            return true;
        }
        return false;
    }

    /**
     * 取消所有下载
     */
    public void cancelAll() {
        // Takes a snapshot and clears the map before cancelling, so in-flight callbacks find no
        // tasks. Tasks whose call is already cancelled, other than paused ones, get no notification.
        List<DownloadTask> taskList = new ArrayList<>(tasks.values());
        tasks.clear();
        for (DownloadTask task : taskList) {
            if (!task.call.isCanceled() || task.status == DownloadStatus.PAUSED) {
                task.status = DownloadStatus.CANCELED;
                task.call.cancel();
                if (task.file != null && task.file.exists()) {
                    if (task.status != DownloadStatus.COMPLETED) {
                        task.file.delete();
                    }
                }
                postStart(task.listener); // 使用通知取消回调
            }
        }
    }

    /**
     * 启动带可选自定义任务ID的下载
     *
     * @param url      下载URL（必需）
     * @param fileName 文件名（可选，如果为null或空则从URL提取）
     * @param taskId   下载任务ID（可选，如果为空则自动生成）
     * @param location 下载存储位置（必需）
     * @param listener 下载回调（必需）
     * @throws IllegalArgumentException 如果listener为null
     */
    @Nullable
    public String startDownload(@NonNull String url, @Nullable String fileName, @Nullable String taskId, @NonNull DownloadLocation location, @NonNull DownloadListener listener) {
        if (url == null || url.trim().isEmpty()) {
            // An invalid URL is reported to the listener asynchronously and no task is created;
            // the method returns null.
            postError(listener, new IllegalArgumentException("URL cannot be null or empty"));
            return null;
        }

        if (listener == null) {
            // A null listener has no channel for errors, so it is thrown to the caller instead.
            throw new IllegalArgumentException("DownloadListener cannot be null");
        }
        if (location == null) {
            // A missing location is reported through the listener like a bad URL.
            postError(listener, new IllegalArgumentException("DownloadLocation cannot be null"));
            return null;
        }

        // 检查Android 10及以下设备上的存储权限
        boolean needsStoragePermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                (location == DownloadLocation.PUBLIC_DOWNLOADS ||
                        location == DownloadLocation.PUBLIC_PICTURES ||
                        location == DownloadLocation.PUBLIC_MOVIES);

        // Android 10 and below need WRITE_EXTERNAL_STORAGE for the public locations. Without it
        // the listener gets onPermissionDenied, null is returned and nothing is enqueued.
        if (needsStoragePermission && !FsPermissionsUtils.hasPermissions(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            postCancel(listener);
            return null;
        }

        // 如果没有提供文件名从URL提取
        String finalFileName;
        try {
            if (fileName == null || fileName.isEmpty()) {
                finalFileName = url.substring(url.lastIndexOf('/') + 1);
            } else {
                finalFileName = fileName;
            }

            // 如果仍为空或无效使用时间戳作为后备
            if (finalFileName.isEmpty()) {
                // Fallback name of the form "file_" followed by the current time in milliseconds.
                finalFileName = "file_" + System.currentTimeMillis();
            }
        } catch (Exception e) {
            finalFileName = "file_" + System.currentTimeMillis();
        }
        // Request.Builder.url throws IllegalArgumentException for a malformed URL; it is not
        // caught here and reaches the caller.
        Request request = new Request.Builder().url(url).build();
        Call call = ShooterOkhttp3Instrumentation.newCall(client, request);

        // A caller-supplied id that is already in use replaces the existing entry in the map on
        // put.
        if (TextUtils.isEmpty(taskId)) {
            taskId = generateTaskId(url);
        }
        DownloadTask downloadTask = new DownloadTask(call, listener, url, finalFileName, location);
        // Registered before enqueueing so pause, cancel and getStatus can find the task as soon as
        // the id is returned.
        tasks.put(taskId, downloadTask);

        // Effectively final copies for use inside the anonymous callback.
        String downloadTaskId = taskId;
        String targetFileName = finalFileName;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A paused task that hits this path stays in the map so resume() can find it.
                DownloadTask task = tasks.get(downloadTaskId);
                if (task != null) {
                    // 专门处理暂停状态，使用if-else确保只有一个分支执行
                    if (call.isCanceled()) {
                        // A paused task's call was cancelled by pause, which already posted
                        // onPaused.
                        if (task.status == DownloadStatus.PAUSED) return;
                        tasks.remove(downloadTaskId);
                        task.status = DownloadStatus.CANCELED;
                        postStart(task.listener);
                    } else {
                        // A real network failure ends the task; download's retry wrapper sees this
                        // IOException through onFailed.
                        tasks.remove(downloadTaskId);
                        task.status = DownloadStatus.FAILED;
                        // 使用通知失败回调
                        postError(task.listener, e);
                    }
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                DownloadTask task = tasks.get(downloadTaskId);
                // A null entry means cancel or cancelAll already removed the task and notified the
                // listener.
                if (task == null) return;
                android.net.Uri fileUri = null;
                ResponseBody body = null;
                try {
                    if (call.isCanceled()) {
                        // 专门处理暂停状态，使用if-else确保只有一个分支执行
                        if (task.status == DownloadStatus.PAUSED) return;
                        tasks.remove(downloadTaskId);
                        task.status = DownloadStatus.CANCELED;
                        // 通知取消
                        postStart(task.listener);
                        return;
                    }

                    // isSuccessful accepts codes 200 to 299.
                    if (!response.isSuccessful()) {
                        task.status = DownloadStatus.FAILED;
                        tasks.remove(downloadTaskId);
                        // 使用通知失败回调
                        postError(task.listener, new IOException("下载失败，HTTP Code: " + response.code()));
                        return;
                    }

                    body = response.body();
                    if (body == null) {
                        task.status = DownloadStatus.FAILED;
                        tasks.remove(downloadTaskId);
                        // 使用通知失败回调
                        postError(task.listener, new IOException("Response body is null"));
                        return;
                    }
                    // Content-Length, or -1 when unknown. resume later treats it as the full file
                    // size for progress.
                    task.totalBytes = body.contentLength();
                    // 转换开始下载文件流
                    fileUri = saveToLocation(body, targetFileName, location, task, call);
                    // 再次检查状态，下载期间任务可能已被暂停
                    if (task.status != DownloadStatus.PAUSED && task.status != DownloadStatus.CANCELED) {
                        // Success is reported only when no pause or cancel happened during
                        // copying.
                        task.status = DownloadStatus.COMPLETED;
                        tasks.remove(downloadTaskId);
                        // 使用通知成功回调
                        postSuccess(task.listener, fileUri);
                    }
                } catch (Exception e) {
                    // 双重检查确保以下逻辑不会在暂停时执行
                    if (task.status != DownloadStatus.PAUSED && task.status != DownloadStatus.CANCELED) {
                        tasks.remove(downloadTaskId);
                        // 如果是因为取消而失败，通知取消
                        if (call.isCanceled()) {
                            task.status = DownloadStatus.CANCELED;
                            postStart(task.listener);
                        } else {
                            task.status = DownloadStatus.FAILED;
                            // 使用通知失败回调
                            postError(task.listener, e);
                        }
                    }
                } finally {
                    // 确保资源总是被关闭
                    if (body != null) {
                        body.close();
                    }
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
        // Returned as soon as the call is enqueued; the outcome arrives later through the
        // listener.
        return taskId;
    }

    /**
     * 带重试的下载 - 供公共API和内部重试逻辑使用
     *
     * @param url          下载URL
     * @param fileName     自定义文件名
     * @param taskId       现有任务ID（对于重试为非空）
     * @param location     下载存储位置
     * @param listener     下载回调
     * @param maxRetries   最大重试次数
     * @param retryCount   当前重试计数
     */
    private void downloadWithRetry(@NonNull String url, @Nullable String fileName,
                                   @Nullable String taskId, @NonNull DownloadLocation location,
                                   @NonNull DownloadListener listener, int maxRetries, int retryCount) {
        // Each attempt is a fresh startDownload from byte 0. Only onFailed is intercepted; every
        // other callback is passed straight through.
        startDownload(url, fileName, taskId, location, new DownloadListener() {
            @Override
            public void onCompleted(@NonNull android.net.Uri fileUri) {
                // Success passes straight through, so the caller sees one onCompleted however many
                // attempts it took.
                listener.onCompleted(fileUri);
            }

            @Override
            public void onFailed(@NonNull Exception e) {
                // 检查是否应该重试
                if (retryCount < maxRetries && isRetryableError(e)) {
                    // 递增退避: delay = 基础延迟 * (retryCount + 1)
                    long delay = config.getRetryDelayMillis() * (retryCount + 1);

                    // The delay grows linearly: with a 1000 ms base, retries wait 1000, 2000, then
                    // 3000 ms. Each retry starts again from byte 0 under the same taskId argument;
                    // a null id means each attempt gets a newly generated id.
                    mainHandler.postDelayed(() -> {
                        // 使用相同的taskId重试
                        downloadWithRetry(url, fileName, taskId, location, listener, maxRetries, retryCount + 1);
                    }, delay);
                } else {
                    // 重试耗尽或不可重试错误
                    listener.onFailed(e);
                }
            }

            @Override
            public void onProgress(int progress, long downloadedBytes, long totalBytes) {
                listener.onProgress(progress, downloadedBytes, totalBytes);
            }

            @Override
            public void onCanceled() {
                listener.onCanceled();
            }

            @Override
            public void onResumed() {
                listener.onResumed();
            }

            @Override
            public void onPermissionDenied() {
                listener.onPermissionDenied();
            }

            @Override
            public void onPaused() {
                listener.onPaused();
            }
        });
    }

    /**
     * 从URL生成唯一任务ID
     */
    private String generateTaskId(String url) {
        // The URL's hash plus the current milliseconds. Two starts of the same URL in the same
        // millisecond produce the same id, and the second replaces the first in the map.
        return url.hashCode() + "_" + System.currentTimeMillis();
    }

    /**
     * 检查错误是否可重试
     *
     * @param e 异常
     * @return 如果错误可重试则返回true
     */
    private boolean isRetryableError(@NonNull Exception e) {
        String message = e.getMessage();
        // Case-sensitive substring match on the message. A message such as "Read timed out" would
        // not match, since "timed out" differs from "timeout"; non-IOExceptions are never retried.
        return e instanceof IOException && message != null &&
                (message.contains("timeout") || message.contains("connection"));
    }

    /**
     * 带自动重试的下载，支持可选任务ID和自定义保存位置
     *
     * @param url      下载URL
     * @param fileName 文件名（可选）
     * @param taskId   下载任务ID（可选）
     * @param location 下载存储位置
     * @param listener 下载回调
     */
    public void download(@NonNull String url, @Nullable String fileName, @Nullable String taskId,
                         @NonNull DownloadLocation location, @NonNull DownloadListener listener) {
        downloadWithRetry(url, fileName, taskId, location, listener, config.getRetryCount(), 0);
    }

    /**
     * 处理Android 10+存储位置使用MediaStore
     * @param originalFileName 要保存的原始文件名
     * @param contentType 内容类型（可为null）
     * @param location 下载位置
     * @return MediaStore中文件的URI
     * @throws IOException 如果无法创建文件
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private android.net.Uri saveToMediaStore(@NonNull String originalFileName,@Nullable String contentType,
                                              @NonNull ResponseBody body, @NonNull DownloadTask task, 
                                              @NonNull DownloadLocation location,
                                              @NonNull Call call) throws Exception {
        android.content.ContentResolver resolver = context.getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();

        // 处理子目录通过提取相对路径
        String cleanFileName = FsFileUtils.stripLeadingSlash(originalFileName);
        // Splits subdirectories into the relative path. For example, "a/b/c.txt" under "Download"
        // gives relative path "Download/a/b" and display name "c.txt". An index of 0 is left
        // alone.
        int lastSlash = cleanFileName.lastIndexOf('/');
        String relativePath = location.getDirectoryPath();
        if (lastSlash > 0) {
            relativePath = relativePath + "/" + cleanFileName.substring(0, lastSlash);
            cleanFileName = cleanFileName.substring(lastSlash + 1);
        }

        // 针对新文件（非断点续传）处理文件名
        if (task.downloadedBytes == 0) {
            // Conflicts are resolved only for a fresh download.
            cleanFileName = resolveMediaStoreName(cleanFileName, relativePath, location, config.getFileConflictStrategy());
        }
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, cleanFileName);
        if(contentType == null){
            // Guessed from the file extension, with "application/octet-stream" used when no type
            // is known.
            if(URLConnection.guessContentTypeFromName(cleanFileName) != null){
                contentType = URLConnection.guessContentTypeFromName(cleanFileName);
            }else{
                contentType = "application/octet-stream";
            }
        }
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, contentType);

        values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

        // 在Android 10+使用MediaStore插入文件条目
        android.net.Uri uri = resolver.insert(location.getContentUri(), values);
        // insert creates the MediaStore row; a null result means no entry exists to write to.
        if (uri == null) {
            throw new IOException("Failed to create file in MediaStore");
        }
        // Stored before writing so resume can reopen this entry even if copying is interrupted.
        task.uri = uri;

        // 打开一个输出流写入内容
        try (OutputStream os = resolver.openOutputStream(uri)) {
            // openOutputStream may return null, which is turned into an IOException.
            if (os == null) {
                throw new IOException("Failed to open output stream");
            }
            // Android 10+ 和旧版本都使用相同的流复制
            copyStream(body, os, task, call);
        } catch (Exception e) {
            // 在错误时如果失败则删除URI（暂停时保留，供恢复续写）
            if (task.status != DownloadStatus.PAUSED) resolver.delete(uri, null, null);
            // The original exception is rethrown, so startDownload's handler decides between
            // onCanceled and onFailed.
            throw e;
        }
        return uri;
    }

    /**
     * 解析MediaStore文件名冲突
     * Android 10+专用
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private String resolveMediaStoreName(@NonNull String fileName, @NonNull String relativePath, @NonNull DownloadLocation location, @NonNull FileConflictStrategy strategy) {
        // OVERWRITE deletes any matching rows and reuses the name; every other strategy adds a
        // numbered suffix when the name is taken.
        switch (strategy) {
            case OVERWRITE:
                // 删除现有的MediaStore条目如果存在
                deleteMediaStoreEntry(fileName, relativePath, location);
                return fileName;

            default:
                if (mediaStoreFileExists(fileName, relativePath, location)) {
                    return findUniqueMediaStoreName(fileName, relativePath, location);
                }
                return fileName;
        }
    }

    /**
     * 检查MediaStore中相对路径中是否存在文件
     * Android 10+专用
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean mediaStoreFileExists(@NonNull String fileName, @NonNull String relativePath, @NonNull DownloadLocation location) {
        try {
            android.content.ContentResolver resolver = context.getContentResolver();
            String[] projection = {android.provider.MediaStore.MediaColumns._ID};
            String selection = android.provider.MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " +
                              android.provider.MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            // The trailing slash matches the stored RELATIVE_PATH form, which ends with a slash.
            String[] selectionArgs = {fileName, relativePath + "/"};

            try (android.database.Cursor cursor = resolver.query(location.getContentUri(), projection,
                    selection, selectionArgs, null)) {
                return cursor != null && cursor.getCount() > 0;
            }
        } catch (Exception e) {
            // A failed query counts as "not present", so the name is used as given.
            return false;
        }
    }

    /**
     * 在MediaStore中查找唯一文件名
     * Android 10+专用
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private String findUniqueMediaStoreName(@NonNull String fileName, @NonNull String relativePath, @NonNull DownloadLocation location) {
        // Splits at the last dot, so "report.pdf" tries "report(1).pdf", "report(2).pdf" and so
        // on. ".hidden" has its dot at index 0 and becomes ".hidden(1)".
        String baseName = fileName;
        String extension = "";
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            baseName = fileName.substring(0, dotIndex);
            extension = fileName.substring(dotIndex);
        }

        int counter = 1;
        String newFileName;
        do {
            newFileName = baseName + "(" + counter + ")" + extension;
            counter++;
        } while (mediaStoreFileExists(newFileName, relativePath, location) && counter < 1000);

        return newFileName;
    }

    /**
     * 删除MediaStore中的文件条目
     * Android 10+专用
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void deleteMediaStoreEntry(@NonNull String fileName, @NonNull String relativePath, @NonNull DownloadLocation location) {
        try {
            android.content.ContentResolver resolver = context.getContentResolver();
            String selection = android.provider.MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " +
                              android.provider.MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            String[] selectionArgs = {fileName, relativePath + "/"};

            // Removes every row matching the name and path; failures are ignored, and the later
            // insert goes ahead anyway.
            resolver.delete(location.getContentUri(), selection, selectionArgs);
        } catch (Exception e) {
            // 删除失败时忽略异常
        }
    }

    /**
     * Only a fresh download calls this; the file is renamed only when it already exists and the
     * strategy is not OVERWRITE.
     */
    private File resolveConflict(File file, FileConflictStrategy strategy) {
        switch (strategy) {
            case OVERWRITE:
                // 不执行文件删除操作 - 写入器将处理此操作
                break;

            default:
                // 其他策略：文件已存在时重命名
                if (file.exists()) {
                    file = findAvailableFile(file);
                }
        }

        return file;
    }

    /**
     * 查找唯一文件名当指定的已存在（适用于所有Android版本）
     */
    private File findAvailableFile(@NonNull File originalFile) {
        // A free path is returned unchanged.
        if (!originalFile.exists()) {
            return originalFile;
        }

        String name = originalFile.getName();
        String parentPath = originalFile.getParent();
        String baseName = name;
        String extension = "";
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex > 0) {
            baseName = name.substring(0, dotIndex);
            extension = name.substring(dotIndex);
        }

        // Same suffix scheme and 999 limit as findUniqueMediaStoreName, but checked against the
        // file system in the same parent directory.
        int counter = 1;
        File newFile;
        do {
            String newName = baseName + "(" + counter + ")" + extension;
            newFile = new File(parentPath, newName);
            counter++;
        } while (newFile.exists() && counter < 1000);

        return newFile;
    }

    /**
     * 获取当前活动下载任务的ID
     *
     * @return 包含活动任务ID的新Set副本（非null）
     */
    @NonNull
    public Set<String> getTaskKeys() {
        // A copy of the keys, paused tasks included, so callers can iterate while callbacks change
        // the map.
        return new HashSet<>(tasks.keySet());
    }
}
