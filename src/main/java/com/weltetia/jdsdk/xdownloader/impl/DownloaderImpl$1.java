package com.weltetia.jdsdk.xdownloader.impl;

/**
 * Parses and enqueues config on downloader. Both fields must be set before run.
 */
class DownloaderImpl$1 implements Runnable {
    public DownloaderImpl downloader;
    public String config;

    @Override
    public final void run() {
        DownloaderImpl.applyConfig(this.downloader, this.config);
    }
}
