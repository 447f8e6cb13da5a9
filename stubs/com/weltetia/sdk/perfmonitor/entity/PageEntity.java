package com.weltetia.sdk.perfmonitor.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the maker's performance-monitor SDK: one monitored page.
 */
public class PageEntity {
    public String page;
    public String prePage;
    public long startTime;
    public JSONObject extParams;
    public Map<String, Long> timePoints = new LinkedHashMap<>();

    public PageEntity(String page, long startTime) {
        this.page = page;
        this.startTime = startTime;
    }
}
