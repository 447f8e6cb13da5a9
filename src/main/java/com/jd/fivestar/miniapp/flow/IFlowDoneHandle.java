package com.jd.fivestar.miniapp.flow;

public interface IFlowDoneHandle {

    /**
     * 流程完毕回调
     *
     * @param cacheParams 流程实例的缓存参数
     */
    void handleDone(FlowCacheParams cacheParams);
}
