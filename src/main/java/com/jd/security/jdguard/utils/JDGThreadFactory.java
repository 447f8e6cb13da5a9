/*
 * Creates non-daemon threads named jdg-0, jdg-1 and so on. The synchronized method keeps the names
 * unique across concurrent callers.
 */
package com.jd.security.jdguard.utils;

import java.util.concurrent.ThreadFactory;

public class JDGThreadFactory implements ThreadFactory {

    public volatile int threadCount = 0;

    @Override
    public synchronized Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "jdg-" + threadCount);
        thread.setDaemon(false);
        threadCount++;
        return thread;
    }
}
