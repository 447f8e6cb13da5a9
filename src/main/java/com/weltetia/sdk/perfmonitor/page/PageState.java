/*
 * Stages in order; finishStage advances each to the next ordinal.
 */
package com.weltetia.sdk.perfmonitor.page;

/**
 * 页面监控的阶段：启动中，启动完成后等待页面结束
 */
public enum PageState {
    STARTUP,
    FINISH
}
