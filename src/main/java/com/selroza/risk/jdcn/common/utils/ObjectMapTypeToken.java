package com.selroza.risk.jdcn.common.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Captures Map<String, Object> as a runtime type for Gson deserialization.
 */
final class ObjectMapTypeToken extends TypeToken<Map<String, Object>> {
    public ObjectMapTypeToken() {}
}
