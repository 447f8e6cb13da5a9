/*
 * Base of a sampler chain. collect recursively runs the next sampler before this one's fillReport,
 * so the tail of the chain fills the report first and the head last; the head's values win for any
 * field both write.
 */
package com.jd.sentry.performance.activity.core.sample;

import com.jd.sentry.performance.activity.report.PerformanceData;

/**
 * 数据采集器的抽象基类
 */

public abstract class AbstractSampler {

    /**
     * @see AbstractSampler#collect(PerformanceData)
     */
    protected AbstractSampler next;

    public void setNext(AbstractSampler next) {
        this.next = next;
    }

    /**
     * 填充性能数据的模版方法
     */
    public void collect(PerformanceData report) {
        if (next != null) {
            next.collect(report);
        }

        fillReport(report);
    }

    /**
     * 由子类实现的填充方法
     *
     * @see CpuCollector#fillReport(PerformanceData)
     * @see MemoryCollector#fillReport(PerformanceData)
     */
    public abstract void fillReport(PerformanceData report);
}
