package com.weltetia.lib.userAnalysis.page;

/**
 * 页面追踪工具
 */
public interface PageTrackerMode {
}
