/*
 * Hands out one lazily created single-thread scheduled executor that all push tasks share. execute
 * and schedule both go through getExecutor, which replaces the executor once it has been shut
 * down.
 */
package com.jd.push.common.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * push的单线程任务池：任务按提交顺序逐个执行。关闭后再取用时新建一个
 */
public class SingleThreadPool {
    private static final SingleThreadPool instance = new SingleThreadPool();
    private ScheduledExecutorService executor;

    public static SingleThreadPool getInstance() {
        return instance;
    }

    public synchronized ScheduledExecutorService getExecutor() {
        // Synchronized so two callers who see a shut-down executor do not each create a
        // replacement.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }

    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public void schedule(Runnable task, long delay, TimeUnit unit) {
        getExecutor().schedule(task, delay, unit);
    }
}
