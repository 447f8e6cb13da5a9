package com.weltetia.sdk.jdupgrade;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public interface ApkDownloadCallback {
    void onStart();
    void onProgress(int progress, long loadSize, long totalSize);
    void onError();
    void onSuccess(String path);
}
