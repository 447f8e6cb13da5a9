/*
 * Runnable that also reports an integer priority used to order queued tasks.
 */
package com.jd.fivestar.miniapp.thread;

public interface IPriorityRunnable extends Runnable {
    int getPriority();
}
