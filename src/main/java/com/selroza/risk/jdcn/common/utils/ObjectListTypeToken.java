package com.selroza.risk.jdcn.common.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures the generic type List<Object> so Gson can deserialize into it.
 */
final class ObjectListTypeToken extends TypeToken<List<Object>> {
    public ObjectListTypeToken() {}
}
