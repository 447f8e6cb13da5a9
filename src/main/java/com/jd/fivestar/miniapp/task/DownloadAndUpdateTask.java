/*
 * Builds and starts a ResourceFlow for one VersionInfo, with download, unzip and replace stages in
 * that order. It then registers the flow in MiniAppManager's list of running flows. A lock on the
 * class object serializes run across all instances, so checking for a running flow with the same
 * id and adding the new one cannot interleave with another task. A wrapper listener passes the
 * outcome to the optional caller listener, then removes the matching flow from the running list.
 */
package com.jd.fivestar.miniapp.task;

import android.text.TextUtils;

import com.jd.fivestar.miniapp.MiniAppManager;
import com.jd.fivestar.miniapp.VersionInfo;
import com.jd.fivestar.miniapp.flow.DownloadFlow;
import com.jd.fivestar.miniapp.flow.IFlowListener;
import com.jd.fivestar.miniapp.flow.ReplaceResFlow;
import com.jd.fivestar.miniapp.flow.ResourceFlow;
import com.jd.fivestar.miniapp.flow.UnzipPackageFlow;
import com.jd.fivestar.miniapp.thread.IPriorityRunnable;
import com.jd.fivestar.miniapp.util.MiniAppLog;

import java.util.ArrayList;

import javax.annotation.Nullable;

/**
 * 下载资源包，并自动更新
 */
public class DownloadAndUpdateTask implements IPriorityRunnable
{
    public final VersionInfo versionInfo;
    public final int priority;
    public final IFlowListener listener;

    /**
     * priority is only stored and returned by getPriority. listener may be null.
     */
    public DownloadAndUpdateTask(int priority, VersionInfo head, @Nullable IFlowListener listener)
    {
        this.priority = priority;
        this.versionInfo = head;
        this.listener = listener;
    }

    @Override
    public final int getPriority()
    {
        return priority;
    }

    @Override
    public final void run()
    {
        synchronized (DownloadAndUpdateTask.class)
        {
            // 当前正在进行的流程
            for (ResourceFlow resourceFlow : MiniAppManager.getInstance().getResourceFlows())
            {
                // TextUtils.equals treats two null ids as equal, so they also count as a
                // duplicate.
                if(TextUtils.equals(resourceFlow.versionInfo.getId(), versionInfo.getId()))
                {
                    MiniAppLog.logInfo("CheckAndUpdateTask", "相同流程正在运行中："+ versionInfo.getId());
                    return;
                }
            }
            ResourceFlow resourceFlow = new ResourceFlow(versionInfo, priority);
            DownloadFlow downloadFlow = new DownloadFlow(resourceFlow);
            if (resourceFlow.flows == null)
            {
                resourceFlow.flows = new ArrayList<>();
            }
            // The order of adds is the order in which stages run: download, unzip, then replace.
            resourceFlow.flows.add(downloadFlow);
            UnzipPackageFlow unzipPackageFlow = new UnzipPackageFlow(resourceFlow);
            if (resourceFlow.flows == null)
            {
                resourceFlow.flows = new ArrayList<>();
            }
            resourceFlow.flows.add(unzipPackageFlow);
            ReplaceResFlow replaceResFlow = new ReplaceResFlow(resourceFlow);
            if (resourceFlow.flows == null)
            {
                resourceFlow.flows = new ArrayList<>();
            }
            resourceFlow.flows.add(replaceResFlow);
            // On error and on completion alike, the caller listener runs first, then the flow
            // whose versionInfo equals info is removed.
            resourceFlow.listener = new IFlowListener()
            {
                @Override
                public final void onError(VersionInfo info, @Nullable Throwable t)
                {
                    MiniAppLog.logInfo("CheckAndUpdateTask", "resourceFlow error.");
                    if (listener != null)
                    {
                        listener.onError(info, t);
                    }
                    for (ResourceFlow flow : MiniAppManager.getInstance().getResourceFlows())
                    {
                        if (info.equals(flow.versionInfo))
                        {
                            // The break is needed, because removing during a for-each and then
                            // continuing would throw ConcurrentModificationException.
                            MiniAppManager.getInstance().getResourceFlows().remove(flow);
                            break;
                        }
                    }
                }

                @Override
                public final void onComplete(VersionInfo info)
                {
                    MiniAppLog.logInfo("CheckAndUpdateTask", "resourceFlow done.");
                    if (listener != null)
                    {
                        listener.onComplete(info);
                    }
                    for (ResourceFlow flow : MiniAppManager.getInstance().getResourceFlows())
                    {
                        if (info.equals(flow.versionInfo))
                        {
                            MiniAppManager.getInstance().getResourceFlows().remove(flow);
                            break;
                        }
                    }
                }
            };
            // 有子流程时从第一个开始执行
            ArrayList<?> flows = resourceFlow.flows;
            if (flows != null && flows.size() != 0)
            {
                // Setting currentIndex to 0 makes proceed start with the download stage.
                resourceFlow.currentIndex = 0;
                resourceFlow.proceed();
            }
            // The flow is started first and then registered as running.
            MiniAppManager.getInstance().getResourceFlows().add(resourceFlow);
        }
    }
}
