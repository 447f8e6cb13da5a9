/*
 * Holds the downloader's shared state in one instance, reached through getInstance, which defers
 * to the nested Holder so the instance is created when Holder is first initialized. That instance
 * owns a DownloaderImpl built with a reference to it, a String-keyed map of pre-download
 * protocols, and the app dependency and perf reporter fields. The private constructor sets
 * nothing, so those two fields stay null until assigned from outside.
 */
package com.weltetia.jdsdk.xdownloader;

import com.weltetia.jdsdk.xdownloader.impl.DownloaderImpl;
import com.weltetia.jdsdk.xdownloader.impl.IPerfReporter;
import com.weltetia.jdsdk.xdownloader.protocol.IJCacheCore;
import com.weltetia.jdsdk.xdownloader.protocol.PreDownloadProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 *  负责对外定义接口
 */

public class JCache implements IJCacheCore {

    public final DownloaderImpl downloader = new DownloaderImpl(this);
    public IAppDependency appDependency;

    /**
     * A plain HashMap that the getter returns as is, so every caller reads and changes this same
     * map.
     */
    public final Map<String, PreDownloadProtocol> preDownloadProtocols = new HashMap<>();
    public IPerfReporter perfReporter;

    /**
     * @return JCache Singleton
     */
    public static JCache getInstance() {
        return Holder.getInstance();
    }


    public IAppDependency getAppDependency() {
        return appDependency;
    }

    public Map<String, PreDownloadProtocol> getPreDownloadProtocols() {
        return preDownloadProtocols;
    }

    public IPerfReporter getPerfReporter() {
        return perfReporter;
    }



    public static class Holder {
        public static final JCache instance = new JCache();

        public static JCache getInstance() {
            return instance;
        }
    }


    private JCache() {

    }

    /**
     * 请求结果
     */
    public  interface IRequestResult {

    }

    /**
     * 回调
     */
    public interface ICallback {


    }

    /**
     * APP相关依赖
     */
    public interface IAppDependency {

        String getString(int resId);

        /** The pre-download stage ("PRIO_1" … "PRIO_5", or "unknown") of an app priority. */
        String getStage(int priority);

    }


}
