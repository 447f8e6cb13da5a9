/*
 * Mutable record of one download with public fields for its OkHttp call, listener, target and
 * progress. The constructor fills only call, listener, url, fileName and location; file and uri
 * start null, byte counts zero.
 */
package com.jd.fs.androidutil.download;

import android.net.Uri;

import java.io.File;

import okhttp3.Call;

public class DownloadTask {

    public Call call;

    public DownloadListener listener;

    public File file;

    public Uri uri;

    public DownloadStatus status = DownloadStatus.RUNNING;

    public long downloadedBytes = 0;

    public long totalBytes = 0;

    public String url;

    public String fileName;

    public DownloadLocation location;

    public DownloadTask(Call call, DownloadListener listener, String url, String fileName, DownloadLocation location) {
        this.call = call;
        this.listener = listener;
        this.url = url;
        this.fileName = fileName;
        this.location = location;
    }
}
