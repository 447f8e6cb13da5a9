/*
 * Streams an HTTP GET response into a local file on its own thread, sending start and throttled
 * progress from that thread and the final result through a Handler. downloadFileAsync starts the
 * thread. runDownload delegates to downloadFile, which opens the connection, requires status 200
 * and copies 16 KB chunks while polling the shared cancel flag. It ends in postResult, which posts
 * notifyResult to the handler's thread. ProgressNotifyState carries the last notified byte count
 * and percent between notifyProgress calls for one download. Each outcome inside the try (success,
 * non-200, cancel or exception) posts exactly one result.
 */
package com.jd.fivestar.miniapp.update.common;

import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.jd.sentry.performance.network.instrumentation.urlconnection.ShooterUrlConnectionInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 冷更 APK 的 HTTP 流式下载器。
 * <p>
 * 用 HttpURLConnection 流式写入本地文件，便于控制进度与 cancel。
 * <p>
 * 关键点：
 * 1) 后台线程执行，避免阻塞 UI；
 * 2) 进度回传节流；
 * 3) 下载过程支持取消（cancel 标记）。
 */
public final class ColdApkHttpDownloader {

    /** onResult 经 handler 投递；onStart / onProgress 在下载线程上直接回调 */
    public interface Listener {
        /** 下载线程开始执行时回调 */
        void onStart(@NonNull Thread runThread);

        /** bytes/total 单位是字节，total=-1 表示未知长度（chunked/无 content-length） */
        void onProgress(long bytes, long total);

        /** success=false 时 result=null，errorCode/errorMessage 填充失败原因 */
        void onResult(boolean success,
                      @Nullable WritableMap result,
                      @Nullable String errorCode,
                      @Nullable String errorMessage,
                      @Nullable Throwable error);
    }

    /**
     * 异步下载入口。
     *
     * @param urlStr    http/https
     * @param target    落盘 APK 文件
     * @param handler   结果回调所在线程的 handler
     * @param cancelled cancel 标记
     */
    public static void downloadFileAsync(@NonNull String urlStr,
                                         @NonNull File target,
                                         @NonNull Handler handler,
                                         @NonNull AtomicBoolean cancelled,
                                         @NonNull Listener listener) {
        // Each call creates a new thread named fs-cold-apk-http.
        new Thread(() -> runDownload(urlStr, target, handler, cancelled, listener), "fs-cold-apk-http").start();
    }

    public static void runDownload(@NonNull String urlStr,
                                   @NonNull File target,
                                   @NonNull Handler handler,
                                   @NonNull AtomicBoolean cancelled,
                                   @NonNull Listener listener) {
        downloadFile(urlStr, target, handler, cancelled, listener);
    }

    /**
     * Per-download state; a notifiedPercent of -1 means no progress has been sent yet.
     */
    public static final class ProgressNotifyState {
        public long notifiedBytes;
        public int notifiedPercent = -1;

        private ProgressNotifyState() {
        }
    }

    /**
     * 将进度回调从“每包回调”降为“按阈值触发”：
     * - 首次必通知；
     * - 距上次通知累计 >= 512 KB，或 total 已知且百分比变化 >= 2% 时再通知一次；
     * - total 未知时百分比不更新，因此每次写入都会通知。
     */
    public static void notifyProgress(@NonNull Listener listener,
                                      long written,
                                      long total,
                                      @NonNull ProgressNotifyState state) {
        boolean shouldNotify;
        // The first call always notifies, because notifiedPercent starts at -1.
        if (state.notifiedPercent < 0) {
            shouldNotify = true;
        } else if (written - state.notifiedBytes >= 512 * 1024L) {
            shouldNotify = true;
        } else {
            // Example with total 10 MB: last notice at 10% and now 11% differ by 1, so no notice;
            // at 12% it notifies. With total -1 this is false.
            shouldNotify = total > 0 && toPercent(written, total) - state.notifiedPercent >= 2;
        }
        if (!shouldNotify) {
            return;
        }
        listener.onProgress(written, total);
        state.notifiedBytes = written;
        if (total > 0) {
            state.notifiedPercent = toPercent(written, total);
        }
    }

    /**
     * Callers must pass total > 0. Example: 3 of 8 bytes gives 300 / 8 = 37. The cap keeps the
     * result at 100 if more bytes arrive than Content-Length stated.
     */
    public static int toPercent(long written, long total) {
        return (int) Math.min(100L, (written * 100L) / total);
    }

    public static void downloadFile(@NonNull String urlStr,
                                    @NonNull File target,
                                    @NonNull Handler handler,
                                    @NonNull AtomicBoolean cancelled,
                                    @NonNull Listener listener) {
        // Runs before the try, so an exception from onStart is not turned into a posted result.
        listener.onStart(Thread.currentThread());

        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            URL requestUrl = new URL(urlStr);
            // The wrapped connection is cast to HttpURLConnection; if it is not one, the cast
            // throws into the catch below.
            conn = (HttpURLConnection) ShooterUrlConnectionInstrumentation.openConnection(requestUrl.openConnection());
            // 30 s to connect, and 120 s allowed between reads.
            conn.setConnectTimeout(30_000);
            conn.setReadTimeout(120_000);
            // HttpURLConnection follows redirects only within the same protocol; an http-to-https
            // redirect comes back as 3xx and fails the 200 check.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            conn.connect();

            int code = conn.getResponseCode();
            // 只接受 200
            if (code != HttpURLConnection.HTTP_OK) {
                // Any other status, including 206 and 3xx, fails before the target file is opened.
                postResult(handler, listener, false, null, "HTTP_DOWNLOAD_FAILED", "HTTP " + code, null);
                return;
            }

            // getContentLengthLong needs API 24; the int variant used on older devices returns -1
            // for bodies over 2 GB.
            long totalBytes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? conn.getContentLengthLong()
                    : (long) conn.getContentLength();
            if (totalBytes <= 0) {
                // 某些服务会 chunked 或缺失 content-length；这里用 -1 表示“总大小未知”
                totalBytes = -1L;
            }

            in = conn.getInputStream();
            // Opens the target without append, so any existing file there is truncated.
            out = new FileOutputStream(target);

            byte[] buf = new byte[16 * 1024];
            long written = 0L;
            int n;
            ProgressNotifyState notifyState = new ProgressNotifyState();
            // read returns -1 at end of stream; a 0-byte read is skipped by the n > 0 check.
            while ((n = in.read(buf)) >= 0) {
                // Cancel is seen only between reads, and the partly written file stays on disk.
                if (cancelled.get()) {
                    postResult(handler, listener, false, null, "CANCELLED", "cancelled", null);
                    return;
                }
                if (n > 0) {
                    out.write(buf, 0, n);
                    written += n;
                    // 进度节流
                    notifyProgress(listener, written, totalBytes, notifyState);
                }
            }
            // 主动 flush 后再回调结果
            out.flush();
            // Catches a cancel set after the last read, so it reports CANCELLED instead of
            // success.
            if (cancelled.get()) {
                postResult(handler, listener, false, null, "CANCELLED", "cancelled", null);
                return;
            }
            WritableMap result = Arguments.createMap();
            // localPath, the target's absolute path, is the only key in the success map.
            result.putString("localPath", target.getAbsolutePath());
            postResult(handler, listener, true, result, null, null, null);
        } catch (Exception e) {
            // An exception that happens after a cancel, such as from an aborted read, is reported
            // as CANCELLED rather than HTTP_DOWNLOAD_FAILED.
            if (cancelled.get()) {
                postResult(handler, listener, false, null, "CANCELLED", "cancelled", null);
            } else {
                String msg = e.getMessage() != null ? e.getMessage() : "http download failed";
                postResult(handler, listener, false, null, "HTTP_DOWNLOAD_FAILED", msg, e);
            }
        } finally {
            // Each close has its own try, so a failure closing the file still closes the stream
            // and disconnects.
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void postResult(@NonNull Handler handler,
                                  @NonNull Listener listener,
                                  boolean success,
                                  @Nullable WritableMap result,
                                  @Nullable String errorCode,
                                  @Nullable String errorMessage,
                                  @Nullable Throwable error) {
        // onResult therefore runs on the handler's looper thread, not directly on the download
        // thread.
        handler.post(() -> notifyResult(listener, success, result, errorCode, errorMessage, error));
    }

    public static void notifyResult(@NonNull Listener listener,
                                    boolean success,
                                    @Nullable WritableMap result,
                                    @Nullable String errorCode,
                                    @Nullable String errorMessage,
                                    @Nullable Throwable error) {
        listener.onResult(success, result, errorCode, errorMessage, error);
    }
}
