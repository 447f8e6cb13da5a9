/*
 * Default end-of-flow handler that ResourceFlow and its steps call once a chain completes or
 * fails; it writes a completion log entry and nothing else.
 */
package com.jd.fivestar.miniapp.flow;

import com.jd.fivestar.miniapp.MiniAppManager;
import com.jd.fivestar.miniapp.util.MiniAppLog;

public class DefaultFlowDoneHandle implements IFlowDoneHandle {

    /**
     * 默认的流程完毕后执行的方法
     *
     * @param cacheParams 流程实例的缓存参数
     */
    @Override
    public final void handleDone(FlowCacheParams cacheParams) {
        String tag = getClass().getSimpleName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FlowCacheParams -> ").append(cacheParams);
        if(MiniAppManager.getInstance().isLogEnabled()) {
            tag = "FsMiniApp_".concat(tag);
        }
        // A null cacheParams returns here, so nothing is logged for it.
        if (cacheParams == null) {
            return;
        }

        MiniAppLog.logInfo(getClass().getSimpleName(), "流程执行完毕");
    }
}
