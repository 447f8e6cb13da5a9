/*
 * Holds the state for one resource (versionInfo, priority, cacheParams, listener) and runs the
 * steps in flows one at a time. Each proceed() call takes the step at currentIndex, advances the
 * index and submits the step to MiniAppManager's executor with this flow's priority. A step
 * continues the chain only by calling proceed() itself. The caller sets flows and listener before
 * the first proceed(), and flows must be non-null.
 */
package com.jd.fivestar.miniapp.flow;

import com.jd.fivestar.miniapp.MiniAppManager;
import com.jd.fivestar.miniapp.VersionInfo;
import com.jd.fivestar.miniapp.thread.IPriorityRunnable;
import com.jd.fivestar.miniapp.util.MiniAppLog;

import java.util.ArrayList;

/**
 * 资源处理流程，按顺序执行流程链条中的各个步骤，例如：
 * <ul>
 * <li>下载资源 {@link DownloadFlow}</li>
 * <li>解压资源 {@link UnzipPackageFlow}</li>
 * <li>替换老资源 {@link ReplaceResFlow}</li>
 * </ul>
 * <p>
 * 每个步骤执行完毕后需调用 {@link #proceed()} 执行下一个步骤
 */
public class ResourceFlow {

    /**
     * 缓存各个阶段的参数、数据报告
     */
    public final FlowCacheParams cacheParams;

    /**
     * 资源数据
     */
    public final VersionInfo versionInfo;
    /**
     * 线程的优先级,由{@link IPriorityRunnable}返回控制
     */
    public final int priority;
    /**
     * 流程链条
     */
    public ArrayList flows;
    /**
     * Index of the next step to run; it starts at 0.
     */
    public int currentIndex;
    public IFlowListener listener;

    /**
     * 创建一个资源处理流程
     *
     * @param versionInfo 资源数据
     * @param priority    下载线程优先级
     */
    public ResourceFlow(VersionInfo versionInfo, int priority) {
        this.versionInfo = versionInfo;
        this.priority = priority;
        this.versionInfo.getName();
        this.cacheParams = new FlowCacheParams();
    }

    /**
     * 执行下一个流程
     */
    public final void proceed() {
        // With three steps, calls one to three run indices 0, 1 and 2, and the fourth call sees 3
        // >= 3 and completes. An empty list completes on the first call.
        if (currentIndex >= flows.size()) {
            MiniAppLog.logInfo("ResourceFlow", "流程已经执行完毕...");
            if (listener != null) {
                listener.onComplete(versionInfo);
            }

            MiniAppManager.getInstance().getFlowDoneHandle().handleDone(cacheParams);

            return;
        }

        //按优先级在线程池中执行下一个流程
        final IFlow flow = (IFlow) flows.get(currentIndex);
        // The index is advanced before submission, so a step that calls proceed() gets the
        // following step rather than itself again.
        currentIndex += 1;
        MiniAppManager.getInstance().getExecutor().execute(new IPriorityRunnable() {

            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public void run() {
                // Only exceptions thrown synchronously from execute() are caught here and reported
                // through onError and handleDone.
                try {
                    MiniAppLog.logInfo("ResourceFlow", "流程开始执行：".concat(flow.getClass().getSimpleName()));
                    flow.execute();

                } catch (Exception throwable) {
                    throwable.printStackTrace();
                    MiniAppLog.logError("ResourceFlow", throwable);
                    IFlowListener flowListener = listener;
                    if (flowListener != null) {
                        flowListener.onError(versionInfo, throwable);
                    }
                    MiniAppManager.getInstance().getFlowDoneHandle().handleDone(cacheParams);
                }
            }
        });
    }
}
