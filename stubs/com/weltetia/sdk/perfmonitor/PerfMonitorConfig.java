package com.weltetia.sdk.perfmonitor;

import java.util.HashMap;

/**
 * Stand-in for the maker's performance-monitor SDK: the monitors' configuration, holding the reporter
 * that the host hands in (the SDK's own reporting service is the maker's).
 */
public class PerfMonitorConfig {
    public interface Reporter {
        void report(HashMap<String, String> params);
    }

    public final Reporter reporter;

    public PerfMonitorConfig(Reporter reporter) {
        this.reporter = reporter;
    }
}
