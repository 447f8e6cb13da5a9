/*
 * States a download can be in; a new DownloadTask starts at RUNNING.
 */
package com.jd.fs.androidutil.download;

public enum DownloadStatus {
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELED,
    FAILED
}
