package com.jd.fivestar.miniapp.download;

import java.io.File;

public interface IDownLoader {

    /**
     * 下载资源
     *
     * @param resourceUrl 资源路径
     * @param targetPath  目标目录
     * @param targetName  目标文件名
     * @param callback    下载回调
     */
    void download(String resourceUrl, String targetPath, String targetName, DownloadCallback callback);

    interface DownloadCallback {

        /**
         * 下载完成回调
         *
         * @param localFile 本地资源文件
         */
        void onDownloaded(File localFile);
    }
}
