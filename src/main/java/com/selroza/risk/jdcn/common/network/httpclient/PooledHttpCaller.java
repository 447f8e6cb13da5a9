/*
 * Runs each network request as a task on a shared, growable thread pool, and keeps one
 * process-wide instance of the caller. execute wraps the request in an HttpRequestTask bound to
 * this caller and hands the pool to that task's submit method, which returns the response. Pending
 * tasks are kept by integer id in a concurrent map, and removeRequest deletes an entry from it.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PooledHttpCaller extends JDCNHttpCaller {
    public ConcurrentHashMap<Integer,HttpRequestTask> pendingRequests = new ConcurrentHashMap();
    public ThreadPoolExecutor executor;
    public PooledHttpCaller() {
        initExecutor();
    }

    @Override
    public JDCNHttpResponse execute(NetworkRequest request) {
        HttpRequestTask requestTask = new HttpRequestTask(request,null,this,0);
        JDCNHttpResponse response = requestTask.submit(executor);
        return response;
    }

    public void removeRequest(int requestId) {
        pendingRequests.remove(Integer.valueOf(requestId));
    }

    public final void initExecutor() {
        // With zero core threads, an unbounded maximum and a SynchronousQueue, each submission
        // either reuses an idle thread or starts a new one. Idle threads exit after 10 seconds.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                10L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NetworkThreadFactory());
    }
    public static volatile PooledHttpCaller instance = null;

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * threads that skip the lock.
     */
    public static PooledHttpCaller getInstance() {
        if (instance == null) {
            synchronized (PooledHttpCaller.class) {
                if (instance == null) {
                    instance = new PooledHttpCaller();
                }
            }
        }
        return instance;
    }

    /**
     * Names each thread with a per-factory prefix built from the pool counter, so the first
     * factory's second thread ends with -1-thread-2. It also forces non-daemon threads at normal
     * priority.
     */
    public static class NetworkThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NetworkThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the creating thread.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "jdcn_net-" +
                    POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
