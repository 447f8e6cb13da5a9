/*
 * Applies the pending update for one named resource through LocalResourceUtil. It then tells the
 * listener onSuccess, or error with the exception if the update throws. Its priority is fixed at
 * 100, compared with 0 for the task that updates all resources.
 */
package com.jd.fivestar.miniapp.task;

import com.jd.fivestar.miniapp.thread.IPriorityRunnable;
import com.jd.fivestar.miniapp.util.LocalResourceUtil;
import com.jd.fivestar.miniapp.util.MiniAppLog;

/**
 * 更新单个本地 Bundle 资源
 */
public class UpdateLocalResourceTask implements IPriorityRunnable
{
    private static final String TAG = "UpdateLocalResourceTask";
    
    public final int priority;
    public final ILocalResourceListener listener;
    public final String resourceName;

    public UpdateLocalResourceTask(String resourceName, ILocalResourceListener listener)
    {
        this.priority = 100;
        this.listener = listener;
        this.resourceName = resourceName;
    }

    @Override
    public final int getPriority()
    {
        return priority;
    }

    @Override
    public final void run()
    {
        MiniAppLog.logInfo(TAG, "start...");
        try
        {
            LocalResourceUtil.applyPendingUpdate("UpdateLocalResourceTask", resourceName);
            // Skipped when applyPendingUpdate throws; the catch calls error instead.
            listener.onSuccess();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            listener.error(e);
        }
    }
}
