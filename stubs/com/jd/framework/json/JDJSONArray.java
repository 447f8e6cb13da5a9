package com.jd.framework.json;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's JSON array: fastjson's JSONArray whose object elements come back as
 * JDJSONObject.
 */
public class JDJSONArray extends JSONArray implements JDJSON {

    public JDJSONArray() {
    }

    public JDJSONArray(List<Object> list) {
        super(list);
    }

    public JDJSONObject optJSONObject(int index) {
        Object value = index >= 0 && index < size() ? get(index) : null;
        return value instanceof Map ? new JDJSONObject(castMap(value)) : null;
    }

    /**
     * fastjson's getJSONObject throws IndexOutOfBoundsException for a bad index; this override
     * gives null for that and for any element that is not a map.
     */
    @Override
    public JDJSONObject getJSONObject(int index) {
        return optJSONObject(index);
    }

    public String optString(int index) {
        Object value = index >= 0 && index < size() ? get(index) : null;
        return value == null ? "" : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }
}
