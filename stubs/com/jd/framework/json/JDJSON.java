package com.jd.framework.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Stand-in for the maker's JSON facade over fastjson: parse calls that answer its own object and
 * array types, which are both JDJSON.
 */
public interface JDJSON {

    static JDJSONObject parseObject(String text) {
        return text == null ? null : new JDJSONObject(JSON.parseObject(text));
    }

    static <T> T parseObject(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }

    static JDJSONArray parseArray(String text) {
        return text == null ? null : new JDJSONArray(JSON.parseArray(text));
    }

    static <T> List<T> parseArray(String text, Class<T> type) {
        return JSON.parseArray(text, type);
    }

    static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
