package com.weltetia.sdk.perfmonitor.entity;

import org.json.JSONObject;

/**
 * Stand-in for the maker's performance-monitor SDK: a scanned folder and its size in bytes (its text is
 * its JSON).
 */
public class FileDirEntity {
    public String name;
    public long size;

    public FileDirEntity(String name, long size) {
        this.name = name;
        this.size = size;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("name", name).put("size", size).toString();
        } catch (Exception e) {
            return name + ":" + size;
        }
    }
}
