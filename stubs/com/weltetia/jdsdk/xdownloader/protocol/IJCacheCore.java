// Stand-in for the pre-downloader SDK's core marker interface (xdownloader.protocol.IJCacheCore),
// which JCache and DownloaderImpl implement; the tree calls no member of it.
package com.weltetia.jdsdk.xdownloader.protocol;

public interface IJCacheCore {
}
