/*
 * Runnable that passes its stored priority to DownloaderImpl.triggerStage for the downloader
 * reached through outer.
 */
package com.weltetia.jdsdk.xdownloader.impl;

class DownloaderImpl$2$1 implements Runnable {
    public DownloaderImpl$2 outer;
    public int priority;

    @Override
    public final void run() {
        DownloaderImpl.triggerStage(this.outer.this$0, this.priority);
    }
}
