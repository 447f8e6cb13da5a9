/*
 * Downloads a resource package to `<baseDir>/<name>/<version>.zip` through the downloader
 * registered on MiniAppManager. It then either advances the shared ResourceFlow chain or ends it
 * with an error. The outcome is decided later, inside the download callback: an existing file
 * calls proceed(), which schedules the next step, while a missing file reports onError to the
 * listener, runs the flow-done handler and stops the chain.
 */
package com.jd.fivestar.miniapp.flow;

import android.content.Context;

import com.jd.fivestar.miniapp.MiniAppManager;
import com.jd.fivestar.miniapp.VersionInfo;
import com.jd.fivestar.miniapp.download.IDownLoader;
import com.jd.fivestar.miniapp.util.MiniAppLog;
import com.jd.fivestar.miniapp.util.PathUtil;
import com.jd.fivestar.miniapp.util.StringUtil;

import java.io.File;

public class DownloadFlow implements IFlow {

    public final ResourceFlow resourceFlow;

    public DownloadFlow(ResourceFlow resourceFlow) {
        this.resourceFlow = resourceFlow;
    }

    /**
     * 资源下载
     */
    @Override
    public final void execute() {
        VersionInfo versionInfo = resourceFlow.versionInfo;
        String resourceUrl = versionInfo.getResourceUrl();
        Context context = MiniAppManager.getInstance().getContext();
        String name = versionInfo.getName();
        String version = versionInfo.getVersion();
        // Example: base dir "/data/app", name "demo", version "1.2" gives
        // "/data/app/demo/1.2.zip". UnzipPackageFlow rebuilds this path with the same formula, so
        // the two must stay identical.
        String zipPath = StringUtil.concat(new String[]{StringUtil.concat(new String[]{PathUtil.getBaseDir(context), File.separator, name}), File.separator, version, ".zip"});
        IDownLoader downLoader = MiniAppManager.getInstance().getDownLoader();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("start download ... zipPath=").append(zipPath)
                .append("\n resourceUrl=").append(resourceUrl);
        String tag = "DownloadFlow";
        if(MiniAppManager.getInstance().isLogEnabled()) {//是否开启打印
            tag = "FsMiniApp_".concat(tag);
        }

        resourceFlow.cacheParams.getClass();
        System.currentTimeMillis();

        //下载文件
        File file = new File(zipPath);
        // The path is split back into parent directory "/data/app/demo" and file name "1.2.zip",
        // the form IDownLoader expects.
        downLoader.download(resourceUrl, file.getParentFile().getAbsolutePath(), file.getName(), new IDownLoader.DownloadCallback() {

            @Override
            public void onDownloaded(File localFile) {
                // The file's presence on disk decides success, so a callback with a null or
                // missing file counts as a failure.
                if (localFile == null || !localFile.exists()) {
                    resourceFlow.cacheParams.getClass();
                    System.currentTimeMillis();
                    IllegalStateException exception = new IllegalStateException("download error local file not found");
                    MiniAppLog.logError("ResourceFlow", exception);
                    IFlowListener listener = resourceFlow.listener;
                    if (listener != null) {
                        listener.onError(resourceFlow.versionInfo, exception);
                    }
                    // proceed() is not called on this branch, so no later step runs after the
                    // error.
                    MiniAppManager.getInstance().getFlowDoneHandle().handleDone(resourceFlow.cacheParams);
                } else {
                    resourceFlow.cacheParams.getClass();
                    System.currentTimeMillis();
                    // The next step does not run on the callback's thread; proceed() submits it to
                    // the executor.
                    resourceFlow.proceed();
                }
            }
        });
    }
}
