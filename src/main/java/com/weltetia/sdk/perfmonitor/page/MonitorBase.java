/*
 * Base for monitors of one session. startMonitor records the session and start time if the
 * controller accepts it, stopMonitor stamps the end, and report passes parameters to the
 * configured reporter.
 */
package com.weltetia.sdk.perfmonitor.page;

import android.app.Activity;

import com.weltetia.sdk.perfmonitor.PerfMonitorConfig;
import com.weltetia.sdk.perfmonitor.controller.BaseController;

import java.util.HashMap;

/**
 * 监控基类：一次监控（session）的开始、结束时间和上报
 */
public abstract class MonitorBase<C extends BaseController> {
    protected C controller;
    protected PerfMonitorConfig config;
    protected String sessionId;
    protected long startTime, endTime;

    public MonitorBase(PerfMonitorConfig config) {
        this.config = config;
    }

    /**
     * 页面名称，即类名
     */
    public static String getActivityName(Activity activity) {
        return activity.getClass().getName();
    }

    public boolean shouldMonitor(String sessionId) {
        // controller is never set in this class, so nothing is monitored until a subclass assigns
        // one that controls the session.
        return sessionId != null && controller != null && controller.isControlled(sessionId);
    }

    public void startMonitor(String sessionId) {
        if (!shouldMonitor(sessionId)) {
            return;
        }
        this.sessionId = sessionId;
        startTime = System.currentTimeMillis();
        // Clears an end time left from an earlier session, so stopMonitor's stamp belongs to this
        // one.
        endTime = 0;
        onMonitorStart();
    }

    public void onMonitorStart() {
    }

    public void stopMonitor() {
        // Without a start there is no end time to record.
        if (startTime != 0) {
            endTime = System.currentTimeMillis();
        }
    }

    protected void report(HashMap<String, String> params) {
        if (config != null && config.reporter != null) {
            config.reporter.report(params);
        }
    }
}
