/*
 * Typed reads over a fastjson object: optString turns any present value into text, but optInt,
 * optLong and optBoolean return the fallback unless the stored type matches.
 */
package com.jd.framework.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the maker's JSON object: fastjson's JSONObject with the opt* reads, whose nested
 * objects and arrays come back as JDJSONObject and JDJSONArray (null when absent or of another type).
 */
public class JDJSONObject extends JSONObject implements JDJSON {

    public JDJSONObject() {
    }

    public JDJSONObject(Map<String, Object> map) {
        super(map);
    }

    public JDJSONObject optJSONObject(String key) {
        Object value = get(key);
        return value instanceof Map ? new JDJSONObject(castMap(value)) : null;
    }

    public JDJSONArray optJSONArray(String key) {
        Object value = get(key);
        return value instanceof JSONArray ? new JDJSONArray((JSONArray) value) : null;
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String fallback) {
        Object value = get(key);
        return value == null ? fallback : String.valueOf(value);
    }

    public int optInt(String key, int fallback) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    public long optLong(String key, long fallback) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }

    public boolean optBoolean(String key, boolean fallback) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }
}
