// Stand-in for the pre-downloader SDK's per-business hook (xdownloader.protocol.PreDownloadProtocol),
// which a business registers in JCache's preDownloadProtocols under its code.
package com.weltetia.jdsdk.xdownloader.protocol;

import java.util.Map;

public interface PreDownloadProtocol {

    /** Download switches of the business; null keeps them all off. */
    DownloadConfig getDownloadConfig();

    /** False stops the download of the entry. */
    boolean preDownloadCheck(TaskEntry entry);

    void onDownloadResult(TaskEntry entry, boolean success, Exception error);

    void onResourceRemoved(TaskEntry entry);

    class DownloadConfig {
        public boolean withoutRetry;
        public boolean enableSoa;
        public boolean enableEquivalentDomain;
        public Map<String, String> headers;
    }
}
