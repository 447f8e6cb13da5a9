/*
 * Wraps each resource job in a task and hands it to MiniAppManager's shared executor, which
 * creates the pool on the first call. Every method returns at once; results reach the caller only
 * through the given listener.
 */
package com.jd.fivestar.miniapp;

import com.jd.fivestar.miniapp.flow.IFlowListener;
import com.jd.fivestar.miniapp.task.DownloadAndUpdateTask;
import com.jd.fivestar.miniapp.task.ILocalResourceListener;
import com.jd.fivestar.miniapp.task.UpdateAllLocalResourceTask;
import com.jd.fivestar.miniapp.task.UpdateLocalResourceTask;

/**
 * 把资源任务按优先级放入小程序线程池
 */
public class MiniAppTaskManager {

    /** 单个下载（JS 等待结果）先于批量下载执行 */
    private static final int PRIORITY_DOWNLOAD = 50;
    /**
     * Queued batch downloads carry this lower value to the executor, against PRIORITY_DOWNLOAD for
     * a single download.
     */
    private static final int PRIORITY_QUEUE = 10;

    public static void downloadPackage(VersionInfo versionInfo, IFlowListener listener) {
        MiniAppManager.getInstance().getExecutor().execute(new DownloadAndUpdateTask(PRIORITY_DOWNLOAD, versionInfo, listener));
    }

    public static void queueDownloadPackage(VersionInfo versionInfo, IFlowListener listener) {
        MiniAppManager.getInstance().getExecutor().execute(new DownloadAndUpdateTask(PRIORITY_QUEUE, versionInfo, listener));
    }

    public static void updateLocalResource(ILocalResourceListener listener) {
        MiniAppManager.getInstance().getExecutor().execute(new UpdateAllLocalResourceTask(listener));
    }

    public static void prepareLocalResource(String uid, ILocalResourceListener listener) {
        MiniAppManager.getInstance().getExecutor().execute(new UpdateLocalResourceTask(uid, listener));
    }
}
