package com.jd.fs.androidutil.download;

import android.net.Uri;

/**
 * Callbacks for one download, from onStarted through a completed, canceled or failed end.
 */
public interface DownloadListener {

    void onProgress(int progress, long downloadedBytes, long totalBytes);

    void onCompleted(Uri uri);

    void onPaused();

    void onResumed();

    void onCanceled();

    void onFailed(Exception e);

    void onStarted();
}
