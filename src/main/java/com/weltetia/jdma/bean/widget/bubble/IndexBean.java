/*
 * Parses one flow-map index from JSON into eight strings. Missing keys become "". The selection
 * and support flags are kept as raw strings: this class never compares them with "1", so "", "0"
 * and any other value are all simply stored.
 */
package com.weltetia.jdma.bean.widget.bubble;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 流量图指标：key、名称、角标、是否选中，及事件/SPM模式在实时/离线下是否支持（"1"为支持）
 */
public class IndexBean implements Serializable {

    private final String key;
    private final String name;
    private final String corner;
    private final String select;
    private final String supportEventRealTime;
    private final String supportEventOffline;
    private final String supportSPMRealTime;
    private final String supportSPMOffline;

    public IndexBean(JSONObject json) {
        key = json.optString("key");
        name = json.optString("name");
        corner = json.optString("corner");
        // select is stored exactly as received. No boolean is derived from it here.
        select = json.optString("select");
        // There are four separate support flags: event mode and SPM mode, each for real-time and
        // offline. Each one is read independently, so any combination can occur.
        supportEventRealTime = json.optString("support_event_real_time");
        supportEventOffline = json.optString("support_event_offline");
        supportSPMRealTime = json.optString("support_spm_real_time");
        supportSPMOffline = json.optString("support_spm_offline");
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getCorner() {
        return corner;
    }

    public String getSelect() {
        return select;
    }

    public String getSupportEventRealTime() {
        return supportEventRealTime;
    }

    public String getSupportEventOffline() {
        return supportEventOffline;
    }

    public String getSupportSPMRealTime() {
        return supportSPMRealTime;
    }

    public String getSupportSPMOffline() {
        return supportSPMOffline;
    }
}
