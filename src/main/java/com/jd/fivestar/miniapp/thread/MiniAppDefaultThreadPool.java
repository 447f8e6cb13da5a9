/*
 * Builds a thread pool whose waiting tasks run in descending priority order. The constructor calls
 * initExecutor, which creates a priority queue (initial capacity 50) ordered by
 * IPriorityRunnable.getPriority and wraps it in a ThreadPoolExecutor sized from the CPU count.
 */
package com.jd.fivestar.miniapp.thread;

import android.annotation.SuppressLint;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 小程序中所有基于线程池的异步任务需使用该线程池
 */

public class MiniAppDefaultThreadPool {
    //获取当前系统的CPU 数目
    public static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors()*2+1;
    /**
     * With 4 processors the core size is 5 and the maximum is 9.
     */
    public static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors()+1;

    public MiniAppDefaultThreadPool () {
        initExecutor();
    }
    public static MiniAppDefaultThreadPool instance;

    public ThreadPoolExecutor executor;

    @SuppressLint("NewApi")
    public final void initExecutor () {  //创建优先级列队
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(50, new Comparator<Runnable>() {
            @Override
            public int compare(Runnable lhs, Runnable rhs) {
                // Every queued task must implement IPriorityRunnable, or this cast throws
                // ClassCastException.
                int leftPriority = ((IPriorityRunnable) lhs).getPriority();
                int rightPriority = ((IPriorityRunnable) rhs).getPriority();
                // For priorities 5 (lhs) and 1 (rhs) this returns 1 - 5 = -4, so the priority-5
                // task is taken first.
                return rightPriority - leftPriority;    //优先级越大，越早执行
            }
        });
        // PriorityBlockingQueue is unbounded, so new tasks wait in the queue instead of starting
        // threads beyond the core size.
        executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                60, TimeUnit.SECONDS,
                queue,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        executor.allowCoreThreadTimeOut(true);
    }
}
