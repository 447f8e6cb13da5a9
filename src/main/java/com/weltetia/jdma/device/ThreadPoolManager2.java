/*
 * Lazily created singleton around one background thread pool that drops, instead of throwing on,
 * tasks it cannot accept. The instance is never replaced, so after shutdown every later execute
 * call silently discards its task.
 */
package com.weltetia.jdma.device;

import com.weltetia.jdma.common.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager2 {
    private static volatile ThreadPoolManager2 instance;
    private ThreadPoolExecutor executor;

    private ThreadPoolManager2() {
        // With an effectively unbounded queue the pool adds threads beyond the 3 core ones only
        // when the queue is full, so in practice at most 3 run; the empty rejection handler makes
        // refused tasks vanish without error.
        executor = new ThreadPoolExecutor(3, 5, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE), new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("JDMAThreadPoolManager");
                return thread;
            }
        }, new ThreadPoolExecutor.DiscardPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            }
        });
        // Lets even core threads exit after 5 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager2 getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager2.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager2();
                }
            }
        }
        return instance;
    }


    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Throwable e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * A null task makes the executor throw, which is caught and logged only in debug mode.
     */
    public void execute(Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (Throwable e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }
}
