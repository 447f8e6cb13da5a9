/*
 * Downloads one update file into a cold-update folder under the app's external files directory and
 * settles a React Native promise with its local path or an error code. startDownload checks the
 * arguments and clears or refuses any earlier download. It then either queues an Android
 * DownloadManager request, watched by a completion receiver and a polling Runnable on the caller's
 * Handler, or hands the work to ColdApkHttpDownloader. The promise, downloadId, downloadFile,
 * handler and thread fields describe the single tracked download. Each path that ends a download
 * copies those fields, calls resetState, then resolves or rejects and cleans up, so later
 * callbacks find no promise and stop. Optional MD5/SHA-256 values set through setExpectedHashes
 * are checked when a download completes.
 */
package com.jd.fivestar.miniapp.update.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemFileDownloader {
    /**
     * Relative folder under getExternalFilesDir(null). It is also the first part of the
     * DownloadManager destination path on Android Q and later, so both download paths write into
     * the same folder.
     */
    public final static String coldUpdateDir = "bifang" + File.separator + "cold-update";

    public final ReactApplicationContext reactContext;
    public final String eventName;
    @Nullable
    public BroadcastReceiver receiver;
    @Nullable
    public DownloadManager downloadManager;
    @Nullable
    public Handler handler;
    @Nullable
    public Thread downloadThread;
    /**
     * -1 means no DownloadManager download is tracked, which covers idle and the HTTP path. It is
     * volatile because the broadcast receiver reads it without taking the lock.
     */
    public volatile long downloadId = -1;
    /**
     * Sent with every progress event; reset to "" between downloads.
     */
    public volatile String requestId = "";
    /**
     * Non-null while a download is pending. HTTP listener callbacks compare their captured promise
     * to this one by identity to spot results from a download that has been replaced.
     */
    @Nullable
    public Promise promise;
    @Nullable
    public File downloadFile;
    /**
     * Throttle state for emitProgress. lastProgress of -1 means nothing has been sent yet, so the
     * first event always goes out.
     */
    public long lastProgressTime = 0;
    public int lastProgress = -1;
    /**
     * Shared with the HTTP downloader as its stop signal. Set by cancel and failDownload, and
     * replaced with a fresh flag at the start of each new download.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    /** The target file and promise of the most recently started download. */
    @Nullable
    private File lastTargetFile;
    /**
     * Unlike downloadFile, these two survive resetState, so a late HTTP result can still tell
     * whether a newer download targets the same path.
     */
    @Nullable
    private Promise lastTargetPromise;

    /** Hashes (hex) the downloaded file must have; empty or null skips that check. */
    @Nullable
    public String expectedMd5;
    @Nullable
    public String expectedSha256;

    /**
     * eventName is the JS event name used for every progress event this instance emits.
     */
    public SystemFileDownloader(@NonNull ReactApplicationContext reactContext, @NonNull String eventName) {
        this.reactContext = reactContext;
        this.eventName = eventName;
    }

    /** Remove other files under bifang/cold-update so only one active download file remains. */
    public static void deleteStaleFiles(@NonNull File dir, @NonNull String keepName) {
        // listFiles returns null if the folder is missing or unreadable, and then nothing is
        // deleted. Subfolders are always left alone.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.isFile()) {
                continue;
            }
            if (!keepName.equals(child.getName())) {
                deleteFileQuietly(child);
            }
        }
    }

    /**
     * Null or missing files are ignored, and a failed delete does not throw, so callers can use
     * this in cleanup paths without extra checks.
     */
    public static void deleteFileQuietly(@Nullable File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!file.delete()) {
            new StringBuilder().append("failed to delete: ").append(file.getAbsolutePath());
        }
    }

    /**
     * Copies the tracked fields before resetState clears them. Stopping the poller and receiver
     * and setting the shared cancelled flag come first, so the HTTP worker and any queued poll see
     * the stop. The file is deleted whenever a promise was pending, even when rejectPromise is
     * false.
     */
    public synchronized void cancel(boolean rejectPromise, @Nullable String reason) {
        cancelProgressPolling();
        unregisterReceiver();
        cancelled.set(true);
        Thread runningThread = downloadThread;
        long trackedDownloadId = downloadId;
        DownloadManager manager = downloadManager;
        Promise promise = this.promise;
        File downloadFile = this.downloadFile;
        boolean hadPendingPromise = promise != null;
        // Clearing state before the interrupt and the reject means HTTP callbacks or broadcasts
        // that arrive afterwards find no matching promise and do nothing.
        resetState();
        if (runningThread != null) {
            runningThread.interrupt();
        }
        if (trackedDownloadId >= 0 && manager != null) {
            DownloadManagerUtil.removeDownloadEntry(manager, trackedDownloadId);
        }
        if (rejectPromise && promise != null) {
            String msg = reason == null ? "cancelled" : reason;
            promise.reject("CANCELLED", msg);
        }
        if (hadPendingPromise) {
            deleteFileQuietly(downloadFile);
        }
    }

    /**
     * Runs under the lock. Every rejection before the hand-off leaves the previous state as
     * clearPreviousDownload left it. On success, the promise is settled later by
     * settleDownloadStatus, onDownloadRemoved, failDownload, cancel or the HTTP listener.
     */
    public synchronized void startDownload(@NonNull String url,
                                           @Nullable String fileName,
                                           @Nullable String requestId,
                                           @Nullable String title,
                                           @Nullable String description,
                                           boolean forceHttpDownload,
                                           @NonNull Promise promise,
                                           @NonNull Handler handler) {
        if (TextUtils.isEmpty(url)) {
            promise.reject("INVALID_ARG", "url is empty");
            return;
        }
        // A pending promise means an earlier download is tracked. clearPreviousDownload either
        // ends it (returns true) or reports that it is still running (false), and false gives
        // BUSY.
        if (this.promise != null) {
            if (!clearPreviousDownload()) {
                promise.reject("BUSY", "another download is in progress");
                return;
            }
        }
        // Each download gets its own flag, so an older HTTP run keeps its own already-set flag and
        // does not stop the new one.
        cancelled = new AtomicBoolean(false);
        if (TextUtils.isEmpty(fileName)) {
            // For example, a URL ending in "/files/app.apk?v=2" gives "app.apk".
            fileName = UpdateFileNameUtil.resolveFileName(url);
        }
        if (TextUtils.isEmpty(fileName)) {
            promise.reject("INVALID_ARG", "cannot resolve fileName");
            return;
        }
        File externalRoot = reactContext.getExternalFilesDir(null);
        if (externalRoot == null) {
            promise.reject("NO_STORAGE", "external files dir unavailable");
            return;
        }
        File coldApkDir = new File(externalRoot, coldUpdateDir);
        if (!coldApkDir.exists() && !coldApkDir.mkdirs()) {
            promise.reject("NO_STORAGE", "cannot create bifang/cold-update dir");
            return;
        }
        File targetFile = new File(coldApkDir, fileName);
        // Rejects names that leave the folder once made canonical. "../x.apk" resolves to the
        // parent folder, and "." resolves to the folder itself; both give INVALID_ARG.
        if (!isInsideDir(coldApkDir, targetFile)) {
            promise.reject("INVALID_ARG", "invalid fileName");
            return;
        }
        // Only the target name survives, so files from earlier downloads with other names are
        // cleared before the new one starts.
        deleteStaleFiles(coldApkDir, fileName);
        this.downloadFile = targetFile;
        lastTargetFile = targetFile;
        lastTargetPromise = promise;
        this.handler = handler;
        downloadManager = (DownloadManager) reactContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The system DownloadManager is used only when it is not forced off, the download provider
        // is reported enabled and the service exists. Any other case falls through to the HTTP
        // path.
        boolean useSystemDownloadManager = !forceHttpDownload
                && DownloadManagerUtil.isDownloadProviderEnabled(reactContext)
                && downloadManager != null;
        if (useSystemDownloadManager) {
            try {
                DownloadManager downloadManager = this.downloadManager;
                String relativePath = DownloadManagerUtil.joinPath(coldUpdateDir, fileName);
                // Earlier entries and any leftover file for this path are removed first, so the
                // new request starts with no entry or file already at the destination.
                DownloadManagerUtil.removeDownloadsForFile(downloadManager, targetFile, relativePath);
                DownloadManagerUtil.deleteFile(targetFile);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setAllowedOverRoaming(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String notificationTitle = TextUtils.isEmpty(title) ? fileName : title;
                String notificationDesc = description == null ? "" : description;
                request.setTitle(notificationTitle);
                request.setDescription(notificationDesc);
                // Both branches point at targetFile: from Q on through the relative path, built
                // from coldUpdateDir and fileName under the external files directory, and before Q
                // through a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    request.setDestinationInExternalFilesDir(reactContext, null, relativePath);
                } else {
                    request.setDestinationUri(Uri.fromFile(targetFile));
                }
                // Instance state is filled in only after enqueue returns. If enqueue throws, the
                // catch rejects the promise and no pending promise is left behind.
                downloadId = downloadManager.enqueue(request);
                this.requestId = requestId == null ? "" : requestId;
                this.promise = promise;
                lastProgress = -1;
                lastProgressTime = 0;
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        long finishedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        // Completion broadcasts for other downloads are ignored. After resetState
                        // the id is -1, so a late broadcast for this download is dropped as well.
                        if (finishedId != downloadId) {
                            return;
                        }
                        // Settling is posted to the same Handler as the poller, so the two never
                        // run at once on different threads.
                        handler.post(this::onDownloadFinished);
                    }

                    private void onDownloadFinished() {
                        settleDownloadStatus();
                    }
                };
                DownloadManagerUtil.registerDownloadReceiver(reactContext, receiver);
                // The first poll runs right away. Later polls reschedule themselves every 1200 ms.
                handler.post(progressPoller);
            } catch (Exception e) {
                promise.reject("ENQUEUE_FAILED", e.getMessage(), e);
                // resetState clears the id and promise, so a receiver that may already be
                // registered ignores later broadcasts.
                resetState();
            }
            return;
        }

        // HTTP fallback when the system download manager is forced off, disabled or unavailable.
        downloadManager = null;
        if (targetFile.exists() && !targetFile.delete()) {
            new StringBuilder().append("failed to delete existing file: ").append(targetFile.getAbsolutePath());
        }
        // The HTTP path reads the target from downloadFile and the stop flag from cancelled, both
        // set above.
        startHttpDownload(url, requestId, promise, handler);
    }

    /**
     * These values are kept across resetState, so they apply to every later download until they
     * are set again.
     */
    public synchronized void setExpectedHashes(@Nullable String md5, @Nullable String sha256) {
        this.expectedMd5 = md5;
        this.expectedSha256 = sha256;
    }

    /**
     * Null when the file matches the expected hashes, otherwise the reason.
     */
    @Nullable
    public final String checkHashes(@NonNull File file) {
        // Each algorithm with a non-empty expected value reads the whole file again. The first
        // mismatch or read error is returned, and the SHA-256 check is not reached if MD5 fails.
        String[][] checks = {{"MD5", expectedMd5}, {"SHA-256", expectedSha256}};
        for (String[] check : checks) {
            if (TextUtils.isEmpty(check[1])) {
                continue;
            }
            try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                java.security.MessageDigest digest = java.security.MessageDigest.getInstance(check[0]);
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Two lowercase digits per byte, so byte 0x0a becomes "0a" and the hex string
                    // has a fixed length.
                    hex.append(String.format("%02x", b));
                }
                // The comparison ignores case and trims the expected value, so " AB12... " matches
                // the computed "ab12...".
                if (!hex.toString().equalsIgnoreCase(check[1].trim())) {
                    return check[0] + " mismatch";
                }
            } catch (Exception e) {
                return check[0] + " check failed: " + e.getMessage();
            }
        }
        return null;
    }

    private static boolean isInsideDir(@NonNull File dir, @NonNull File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator stops a sibling folder such as "cold-update2" from matching by
            // prefix, and rejects a file equal to the folder itself.
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final void emitProgress(long current, long total) {
        // Current 512 of total 2048 gives 25. When total is unknown (0 or less) the result is 0,
        // and it is capped at 100.
        int percentage = total > 0 ? (int) Math.min(100, current * 100 / total) : 0;
        long now = SystemClock.elapsedRealtime();
        // An event is dropped only if one was sent before, the percentage is below 99, it has not
        // gone down, it rose by less than 2 points and under 1500 ms have passed. Going from 40 to
        // 41 after 800 ms is dropped; reaching 42, or 41 after 1600 ms, is sent.
        boolean throttled = lastProgress >= 0
                && percentage < 99
                && percentage >= lastProgress
                && percentage - lastProgress < 2
                && now - lastProgressTime < 1500;
        if (throttled) {
            return;
        }
        // When the size is unknown, bytes so far are reported as the total.
        long totalBytes = total > 0 ? total : current;
        ReactDownloadProgressEmitter.emitDownloadProgress(
                reactContext, eventName, requestId, percentage, current, totalBytes);
        lastProgress = percentage;
        lastProgressTime = now;
    }

    /**
     * Called by the poller when the query finds no row for the id, for example when the entry was
     * removed in the system Download Manager. Errors from reject are swallowed so the file is
     * still deleted.
     */
    public final void onDownloadRemoved() {
        cancelProgressPolling();
        unregisterReceiver();
        Promise pendingPromise = this.promise;
        File targetFile = this.downloadFile;
        resetState();
        if (pendingPromise == null) {
            return;
        }
        try {
            pendingPromise.reject("DOWNLOAD_REMOVED", "download removed from system Download Manager");
        } catch (Exception ignored) {
        }
        deleteFileQuietly(targetFile);
    }

    /**
     * Reached from both the receiver and the poller. Whichever runs first settles the download.
     * The second finds promise null, only calls resetState and returns, so the promise is settled
     * once.
     */
    public final void settleDownloadStatus() {
        synchronized (this) {
            cancelProgressPolling();
            unregisterReceiver();
            Promise pendingPromise = this.promise;
            File targetFile = this.downloadFile;
            long trackedDownloadId = this.downloadId;
            if (pendingPromise == null || targetFile == null) {
                resetState();
                return;
            }
            DownloadManager manager = this.downloadManager;
            if (manager == null || trackedDownloadId < 0) {
                try {
                    pendingPromise.reject("INTERNAL", "download manager or id lost before completion handling");
                } catch (Exception ignored) {
                }
                resetState();
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(trackedDownloadId);
            // Anything but a confirmed successful download gets its entry and file removed.
            boolean shouldCleanupDownload = true;
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    // Hashes are checked only when the status is SUCCESSFUL. A mismatch rejects
                    // and keeps cleanup on, so the entry and the file are both removed.
                    String hashError = status == DownloadManager.STATUS_SUCCESSFUL ? checkHashes(targetFile) : null;
                    if (hashError != null) {
                        pendingPromise.reject("CHECKSUM_MISMATCH", hashError);
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        long size = targetFile.length();
                        // This final 100% event is sent directly and skips the throttle in
                        // emitProgress.
                        ReactDownloadProgressEmitter.emitDownloadProgress(reactContext, eventName, requestId, 100, size, size);
                        WritableMap map = Arguments.createMap();
                        map.putString("localPath", targetFile.getAbsolutePath());
                        pendingPromise.resolve(map);
                        shouldCleanupDownload = false;
                    } else {
                        String reason = DownloadManagerUtil.describeDownloadStatus(cursor);
                        new StringBuilder().append("download failed: ").append(reason);
                        pendingPromise.reject("DOWNLOAD_FAILED", reason);
                    }
                } else {
                    pendingPromise.reject("DOWNLOAD_FAILED", "no cursor");
                }
            } catch (Exception e) {
                pendingPromise.reject("DOWNLOAD_FAILED", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // State is cleared before the cleanup calls, so nothing can see the removed file as
            // still tracked.
            resetState();
            if (shouldCleanupDownload) {
                DownloadManagerUtil.removeDownloadEntry(manager, trackedDownloadId);
                deleteFileQuietly(targetFile);
            }
        }
    }

    /**
     * Removing first and then posting leaves exactly one pending poll and runs it promptly. It
     * does nothing on the HTTP path, where downloadId is -1.
     */
    public synchronized void requestProgressUpdate() {
        if (downloadId < 0 || downloadManager == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(progressPoller);
        handler.post(progressPoller);
    }

    /**
     * One shared Runnable instance, so handler.removeCallbacks can find and drop its queued posts.
     */
    public final Runnable progressPoller = this::pollProgress;

    /**
     * Terminal statuses hand off to settleDownloadStatus, and a missing row hands off to
     * onDownloadRemoved. Other statuses send progress. Query exceptions are ignored and polling
     * goes on.
     */
    public final void pollProgress() {
        synchronized (this) {
            if (downloadId < 0 || downloadManager == null) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        settleDownloadStatus();
                        return;
                    }
                    long bytesDownloaded = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long bytesTotal = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    emitProgress(bytesDownloaded, bytesTotal);
                } else {
                    onDownloadRemoved();
                    return;
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // After settling or removal, downloadId is -1, so the poller does not schedule itself
            // again.
            if (downloadId >= 0 && handler != null) {
                handler.postDelayed(progressPoller, 1200);
            }
        }
    }

    /**
     * Does not touch downloadManager, receiver, cancelled, the lastTarget fields or the expected
     * hashes. Because handler becomes null, cancelProgressPolling must run before this to still
     * remove queued polls.
     */
    public final void resetState() {
        downloadId = -1;
        requestId = "";
        promise = null;
        downloadFile = null;
        handler = null;
        lastProgress = -1;
        lastProgressTime = 0;
        downloadThread = null;
    }

    /**
     * Expects downloadFile to be set already by startDownload. downloadId of -1 marks this as an
     * HTTP download for clearPreviousDownload and requestProgressUpdate. The callbacks capture
     * promise to detect being replaced.
     */
    public final void startHttpDownload(@NonNull String url,
                                        @Nullable String requestId,
                                        @NonNull Promise promise,
                                        @NonNull Handler handler) {
        this.promise = promise;
        this.requestId = requestId == null ? "" : requestId;
        this.downloadId = -1;
        lastProgress = -1;
        lastProgressTime = 0;
        File targetFile = downloadFile;
        ColdApkHttpDownloader.downloadFileAsync(
                url,
                targetFile,
                handler,
                cancelled,
                new ColdApkHttpDownloader.Listener() {
                    @Override
                    public void onStart(@NonNull Thread thread) {
                        synchronized (SystemFileDownloader.this) {
                            // The thread is recorded only if this download is still current.
                            // cancel and failDownload can then interrupt it, and
                            // clearPreviousDownload reports BUSY while it is set.
                            if (SystemFileDownloader.this.promise == promise) {
                                SystemFileDownloader.this.downloadThread = thread;
                            }
                        }
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        // Progress is moved onto the Handler thread and then checked against the
                        // current promise, so a replaced download sends no events.
                        handler.post(() -> dispatchProgress(promise, current, total));
                    }

                    @Override
                    public void onResult(boolean success,
                                         @Nullable WritableMap result,
                                         @Nullable String errorCode,
                                         @Nullable String errorMessage,
                                         @Nullable Throwable error) {
                        synchronized (SystemFileDownloader.this) {
                            // A different current promise means this download was cancelled or
                            // replaced, so only the file is dealt with here.
                            if (SystemFileDownloader.this.promise != promise) {
                                // A newer download that targets the same path keeps its file.
                                File file = targetFile;
                                if (file != null && file.exists()
                                        && !(file.equals(lastTargetFile) && lastTargetPromise != promise)) {
                                    deleteFileQuietly(file);
                                }
                                return;
                            }
                            downloadThread = null;
                            String currentRequestId = SystemFileDownloader.this.requestId;
                            Promise pendingPromise = SystemFileDownloader.this.promise;
                            File downloadedFile = targetFile;
                            // State is cleared before settling, so the next startDownload called
                            // from the JS callback finds no pending promise.
                            resetState();
                            if (pendingPromise == null) {
                                return;
                            }
                            // Hashes are checked only for a successful result. A mismatch rejects
                            // with CHECKSUM_MISMATCH and deletes the file.
                            String hashError = success && result != null && downloadedFile != null ? checkHashes(downloadedFile) : null;
                            if (hashError != null) {
                                pendingPromise.reject("CHECKSUM_MISMATCH", hashError);
                                deleteFileQuietly(downloadedFile);
                            } else if (success && result != null) {
                                // Reports 0 bytes if the file is missing.
                                long fileLength = downloadedFile != null ? downloadedFile.exists() ? downloadedFile.length() : 0 : 0;
                                ReactDownloadProgressEmitter.emitDownloadProgress(
                                        reactContext, eventName, currentRequestId, 100, fileLength, fileLength);
                                pendingPromise.resolve(result);
                            } else {
                                // When the downloader gives no code or message, generic defaults
                                // are used.
                                String code = errorCode == null ? "HTTP_DOWNLOAD_FAILED" : errorCode;
                                String message = errorMessage == null ? "http download failed" : errorMessage;
                                if (error != null) {
                                    pendingPromise.reject(code, message, error);
                                } else {
                                    pendingPromise.reject(code, message);
                                }
                                if (downloadedFile != null) {
                                    deleteFileQuietly(downloadedFile);
                                }
                            }
                        }
                    }

                    private void dispatchProgress(Promise progressPromise, long current, long total) {
                        synchronized (SystemFileDownloader.this) {
                            if (SystemFileDownloader.this.promise != progressPromise) {
                                return;
                            }
                            emitProgress(current, total);
                        }
                    }
                }
        );
    }

    public final void cancelProgressPolling() {
        // After resetState the handler is null and this does nothing, so it has to run before the
        // reset.
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(progressPoller);
    }

    /**
     * Works like cancel but always rejects, with the given code. Exceptions from reject are
     * swallowed, and the tracked file is always deleted.
     */
    public final void failDownload(@NonNull String errorCode, @NonNull String message) {
        cancelProgressPolling();
        unregisterReceiver();
        cancelled.set(true);
        Thread runningThread = downloadThread;
        long trackedDownloadId = downloadId;
        DownloadManager manager = downloadManager;
        Promise pendingPromise = promise;
        File trackedFile = downloadFile;
        resetState();
        if (runningThread != null) {
            runningThread.interrupt();
        }
        if (trackedDownloadId >= 0 && manager != null) {
            DownloadManagerUtil.removeDownloadEntry(manager, trackedDownloadId);
        }
        if (pendingPromise != null) {
            try {
                pendingPromise.reject(errorCode, message);
            } catch (Exception ignored) {
            }
        }
        deleteFileQuietly(trackedFile);
    }

    /**
     * Returns whether a new download may start. It returns false while an HTTP thread runs or a
     * DownloadManager job is RUNNING or PENDING. A SUCCESSFUL job is settled and then replaced.
     * Any other status, or an HTTP promise with no thread yet, is rejected as DOWNLOAD_SUPERSEDED.
     */
    public final boolean clearPreviousDownload() {
        if (downloadThread != null && downloadId < 0) {
            return false;
        }
        if (downloadId >= 0) {
            DownloadManager manager = downloadManager != null
                    ? downloadManager
                    : (DownloadManager) reactContext.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                failDownload("INTERNAL", "download manager lost");
                return true;
            }
            int status = DownloadManagerUtil.queryDownloadStatus(manager, downloadId);
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING) {
                return false;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                settleDownloadStatus();
                // Gives true once settling has cleared the promise.
                return promise == null;
            }
            failDownload("DOWNLOAD_SUPERSEDED", "superseded by new download request");
            return true;
        }
        if (promise != null) {
            failDownload("DOWNLOAD_SUPERSEDED", "superseded by new download request");
            return true;
        }
        return true;
    }

    public final void unregisterReceiver() {
        // Exceptions from unregistering, such as for a receiver that was never registered, are
        // swallowed. The field is cleared, so a second call does nothing.
        BroadcastReceiver current = receiver;
        if (current != null) {
            try {
                reactContext.unregisterReceiver(current);
            } catch (Exception ignored) {
            }
            this.receiver = null;
        }
    }
}
