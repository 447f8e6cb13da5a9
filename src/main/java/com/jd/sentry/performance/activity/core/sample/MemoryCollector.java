package com.jd.sentry.performance.activity.core.sample;

import android.os.SystemClock;

import com.jd.sentry.performance.activity.report.PerformanceData;

/**
 * Fills the report with the Java heap's limit and the part of it in use, in KB.
 */
public class MemoryCollector extends AbstractSampler {

    public static long getTimestamp() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void fillReport(PerformanceData report) {
        Runtime runtime = Runtime.getRuntime();
        report.memoryMax = runtime.maxMemory() / 1024;
        report.memoryUsed = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
    }
}
