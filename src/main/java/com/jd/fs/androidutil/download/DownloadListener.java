package com.jd.fs.androidutil.download;

import android.net.Uri;

/**
 * Callbacks for one download, from onStarted through a completed, canceled or failed end.
 */
public interface DownloadListener {

    void onProgress(int progress, long downloadedBytes, long totalBytes);

    void onCompleted(Uri uri);

    default void onPaused() {
    }

    default void onResumed() {
    }

    default void onCanceled() {
    }

    void onFailed(Exception e);

    default void onStarted() {
    }

    /** The storage permission that a public location needs is missing. */
    void onPermissionDenied();
}
