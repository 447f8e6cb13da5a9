/*
 * Builds one process-wide thread pool when the class loads and hands it out through getExecutor.
 * The pool starts with one core thread and may grow to twice the CPU count plus one (9 on a 4-core
 * device); extra threads are retired after 60 idle seconds. ThreadPoolExecutor adds threads beyond
 * the core only once the 50-slot queue is full. When the queue and all threads are both full, it
 * rejects tasks with RejectedExecutionException.
 */
package com.jd.fs.JDIDoga.FsWechatShare;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The settings fields are read only at class initialization, so assigning them later does not
 * reshape the pool.
 */
public class ThreadPoolManager {

    /**
     * CPU核心数
     */
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    /**
     * 核心线程数
     */
    public static int corePoolSize = 1;
    /**
     * 线程池最大线程数
     */
    public static int maximumPoolSize = (processorCount * 2) + 1;

    /**
     * 非核心线程闲置时超时时长；超过这个时长，非核心线程就会被回收。
     * 如果allowCoreThreadTimeOut(true)会作用于核心线程。
     */
    public static long keepAliveTime = 60;


    /**
     * <p>用于保存等待执行的任务的阻塞队列。可以选择以下几个阻塞队列。
     * <li>ArrayBlockingQueue：是一个基于数组结构的有界阻塞队列，此队列按 FIFO（先进先出）原则对元素进行排序。</li>
     * <li>LinkedBlockingQueue：一个基于链表结构的阻塞队列，此队列按FIFO
     * （先进先出） 排序元素，吞吐量通常要高于ArrayBlockingQuene。
     * 静态工厂方法Executors.newFixedThreadPool()使用了这个队列。</li>
     * <li>SynchronousQueue：一个不存储元素的阻塞队列。每个插入操作必须等到另一个线程调用移除操作，
     * 否则插入操作一直处于阻塞状态，吞吐量通常要高于LinkedBlockingQuene，
     * 静态工厂方法Executors.newCachedThreadPool使用了这个队列。</li>
     * <li>PriorityBlockingQueue：一个具有优先级的无限阻塞队列。</li>
     */
    public static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(50);

    /**
     * 线程池执行，队列满时以 AbortPolicy 抛出 RejectedExecutionException
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(corePoolSize,
            maximumPoolSize,
            keepAliveTime,
            TimeUnit.SECONDS,
            workQueue,
            new ThreadPoolExecutor.AbortPolicy());

    /**
     * 获取线程池Executor
     */
    public static ExecutorService getExecutor() {
        return executor;
    }
}
