package com.jd.sentry.performance.activity.core.sample;

/**
 * The number of live threads of the process.
 */
public class ThreadCounter {
    public static int count() {
        return Thread.activeCount();
    }
}
