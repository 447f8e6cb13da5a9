/*
 * Downloads a resource by handing the URL, target directory and file name to a new DownloadHelper.
 * It passes only the finished local file on to the caller's callback and ignores the start event.
 */
package com.jd.fivestar.miniapp.download;

import com.jd.fivestar.miniapp.util.MiniAppLog;

import java.io.File;

public class DefaultDownloadLoader implements IDownLoader {

    /**
     * 默认下载器
     *
     * @param resourceUrl 资源地址
     * @param targetPath  目标路径
     * @param targetName  目标名称
     * @param callback    回调
     */
    @Override
    public final void download(String resourceUrl, String targetPath, String targetName, DownloadCallback callback) {
        MiniAppLog.logInfo("DownloadHelper", "start request：" + resourceUrl);
        // The helper's listener is the only bridge back, so whatever file the helper reports, null
        // or not, reaches the callback unchanged.
        new DownloadHelper().requestUrlDownload(resourceUrl, targetPath, targetName, new DownloadHelper.OnDownloadRequestListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onDownloaded(File localFile) {
                // With a null callback the download still runs, but its result is dropped.
                if (callback != null) {
                    callback.onDownloaded(localFile);
                }
            }
        });
    }
}
