package com.weltetia.sdk.perfmonitor.controller;

import com.weltetia.sdk.perfmonitor.ConfigReader;
import com.weltetia.sdk.perfmonitor.page.PageState;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's performance-monitor SDK: a controller says which pages are monitored (the
 * comma-separated class names of mobile config perfMonitor/<kind>/pages, "*" for all) and keeps
 * each page's stage.
 */
public class BaseController {
    private final String pages;
    private final Map<String, PageState> states = new HashMap<>();

    public BaseController(String kind) {
        pages = "," + ConfigReader.getValue("perfMonitor", kind, "pages", "") + ",";
    }

    public boolean isControlled(String name) {
        return pages.equals(",*,") || pages.contains("," + name + ",");
    }

    public PageState getPageState(String name) {
        return states.get(name);
    }

    public void setPageState(String name, PageState state) {
        states.put(name, state);
    }
}
