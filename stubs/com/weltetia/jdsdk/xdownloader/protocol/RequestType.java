// Stand-in for the pre-downloader SDK's business codes (xdownloader.protocol.RequestType): one disk
// cache per code, under files/preDownload/<name>.
package com.weltetia.jdsdk.xdownloader.protocol;

public enum RequestType {
    TN,
    XJ
}
