/*
 * Applies pending updates for every subdirectory of the base directory, passing each directory
 * name to LocalResourceUtil.applyPendingUpdate. It then calls onSuccess. A missing base directory
 * also counts as success. Any exception goes to listener.error instead.
 */
package com.jd.fivestar.miniapp.task;

import com.jd.fivestar.miniapp.MiniAppManager;
import com.jd.fivestar.miniapp.thread.IPriorityRunnable;
import com.jd.fivestar.miniapp.util.LocalResourceUtil;
import com.jd.fivestar.miniapp.util.MiniAppLog;
import com.jd.fivestar.miniapp.util.PathUtil;

import java.io.File;

/**
 * 更新本地所有 Bundle 资源
 */
public class UpdateAllLocalResourceTask implements IPriorityRunnable
{
    private static final String TAG = "UpdateAllLocalResourceTask";
    
    public final int priority;
    public final ILocalResourceListener listener;

    public UpdateAllLocalResourceTask(ILocalResourceListener listener)
    {
        // The priority is fixed at 0, while the single-resource task uses 100.
        this.priority = 0;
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
        MiniAppLog.logInfo(TAG, "start...");
        try
        {
            File parent = new File(PathUtil.getBaseDir(MiniAppManager.getInstance().getContext()));
            // A missing base directory returns after calling onSuccess.
            if (!parent.exists())
            {
                MiniAppLog.logInfo(TAG, "no update.");
                listener.onSuccess();
                return;
            }
            // Only directories are kept, so plain files in the base directory are ignored.
            File[] files = parent.listFiles(pathname -> {
                if (pathname.isDirectory())
                {
                    return true;
                }
                return false;
            });
            // A null result from listFiles is treated like an empty directory, and onSuccess still
            // follows.
            if(files != null && files.length > 0) for(File file : files)
            {
                MiniAppLog.logInfo(TAG, "update :" + file.getName());
                LocalResourceUtil.applyPendingUpdate(TAG, file.getName());
            }
            // Reached only if no update threw. One exception stops the remaining directories and
            // reports error instead.
            listener.onSuccess();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            listener.error(e);
        }
    }
}
