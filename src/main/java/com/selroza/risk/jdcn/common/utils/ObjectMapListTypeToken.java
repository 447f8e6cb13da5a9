package com.selroza.risk.jdcn.common.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Captures List<Map<String, Object>> as a runtime type so Gson can deserialize arrays of objects.
 */
final class ObjectMapListTypeToken extends TypeToken<List<Map<String, Object>>>{
    public ObjectMapListTypeToken() {}
}
