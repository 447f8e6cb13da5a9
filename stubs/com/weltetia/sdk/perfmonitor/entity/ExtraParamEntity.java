package com.weltetia.sdk.perfmonitor.entity;

/**
 * Stand-in for the maker's performance-monitor SDK: an extra named value added to a page's report.
 */
public class ExtraParamEntity {
    public String name;
    public String value;
}
