package com.jd.amon.sdk.JdBaseReporter.strategy;

/**
 * Stand-in for the APM base reporter's strategy-change listener, implemented by the log strategy
 * holder.
 */
public interface Strategy$IStrategyChange {
}
