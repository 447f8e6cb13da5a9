/*
 * Process-wide holder for the mini app resource code: the application context and init parameters,
 * the shared downloader and flow-done handler, the list of resource flows in progress, and the
 * thread pool. The pool is created on the first getExecutor call. init is expected to run before
 * the context or the app info are read. Until init runs, the default parameters answer isDebug
 * with false.
 */
package com.jd.fivestar.miniapp;

import android.content.Context;

import com.jd.fivestar.miniapp.download.DefaultDownloadLoader;
import com.jd.fivestar.miniapp.download.IDownLoader;
import com.jd.fivestar.miniapp.flow.DefaultFlowDoneHandle;
import com.jd.fivestar.miniapp.flow.IFlowDoneHandle;
import com.jd.fivestar.miniapp.flow.ResourceFlow;
import com.jd.fivestar.miniapp.thread.MiniAppDefaultThreadPool;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 小程序资源管理：持有初始化参数、下载器、线程池与正在执行的资源流程
 */
public class MiniAppManager {

    private static final MiniAppManager INSTANCE = new MiniAppManager();

    private Context context;
    /**
     * Replaced by init; a null passed there would make isDebug, isLogEnabled and getSignSecret
     * throw.
     */
    private MiniAppParams params = new MiniAppParams();
    private final IDownLoader downLoader = new DefaultDownloadLoader();
    private final IFlowDoneHandle flowDoneHandle = new DefaultFlowDoneHandle();
    /**
     * Copy-on-write, so flows can be added or removed from pool threads while another thread
     * iterates the list.
     */
    private final List<ResourceFlow> resourceFlows = new CopyOnWriteArrayList<>();
    private MiniAppDefaultThreadPool threadPool;

    public static MiniAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MiniAppParams params) {
        // Keeps the application context, so no Activity is held by this singleton; the given
        // context is kept only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.params = params;
    }

    public boolean isDebug() {
        return params.isDebug();
    }

    /**
     * debug 时打印带 FsMiniApp_ 前缀的日志
     */
    public boolean isLogEnabled() {
        return params.isDebug();
    }

    public Context getContext() {
        return context;
    }

    public IDownLoader getDownLoader() {
        return downLoader;
    }

    public IFlowDoneHandle getFlowDoneHandle() {
        return flowDoneHandle;
    }

    /**
     * Synchronized so that concurrent first callers create a single pool; the same pool is also
     * published in MiniAppDefaultThreadPool.instance.
     */
    public synchronized ThreadPoolExecutor getExecutor() {
        if (threadPool == null) {
            threadPool = new MiniAppDefaultThreadPool();
            MiniAppDefaultThreadPool.instance = threadPool;
        }
        return threadPool.executor;
    }

    public List<ResourceFlow> getResourceFlows() {
        return resourceFlows;
    }

    /**
     * 网关签名密钥：initSdk 的应用信息（JSON）中的 signSecret
     */
    public String getSignSecret() {
        try {
            // optString gives an empty string when the key is absent; a missing or malformed
            // appInfo makes the JSONObject constructor throw and falls to the catch.
            return new JSONObject(params.getAppInfo()).optString("signSecret");
        } catch (Exception e) {
            return "";
        }
    }
}
