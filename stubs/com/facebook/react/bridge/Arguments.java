// Stand-in for React Native's bridge: makes maps and arrays, and turns plain Java values (maps, lists,
// numbers, strings, booleans, null) into them, as the bridge does with what JS sends.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * A null map throws NullPointerException here, where React Native's Arguments returns an empty
     * map. Every Number is stored as a double, and Java arrays are rejected rather than converted.
     */
    public static WritableMap makeNativeMap(Map<String, Object> objects) {
        WritableMap map = createMap();
        for (Map.Entry<String, Object> e : objects.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                map.putNull(e.getKey());
            } else if (v instanceof Boolean) {
                map.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Number) {
                map.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else if (v instanceof String) {
                map.putString(e.getKey(), (String) v);
            } else if (v instanceof Map) {
                map.putMap(e.getKey(), makeNativeMap((Map<String, Object>) v));
            } else if (v instanceof List) {
                map.putArray(e.getKey(), makeNativeArray((List<?>) v));
            } else {
                throw new IllegalArgumentException("Could not convert " + v.getClass());
            }
        }
        return map;
    }

    /**
     * As with maps, a null list throws here instead of giving an empty array, and a Java array
     * element is rejected rather than converted.
     */
    public static WritableArray makeNativeArray(List<?> objects) {
        WritableArray array = createArray();
        for (Object v : objects) {
            if (v == null) {
                array.pushNull();
            } else if (v instanceof Boolean) {
                array.pushBoolean((Boolean) v);
            } else if (v instanceof Number) {
                array.pushDouble(((Number) v).doubleValue());
            } else if (v instanceof String) {
                array.pushString((String) v);
            } else if (v instanceof Map) {
                array.pushMap(makeNativeMap((Map<String, Object>) v));
            } else if (v instanceof List) {
                array.pushArray(makeNativeArray((List<?>) v));
            } else {
                throw new IllegalArgumentException("Could not convert " + v.getClass());
            }
        }
        return array;
    }

    static ReadableType typeOf(Object v) {
        if (v == null) {
            return ReadableType.Null;
        } else if (v instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (v instanceof Number) {
            return ReadableType.Number;
        } else if (v instanceof String) {
            return ReadableType.String;
        } else if (v instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static Object toJava(Object v) {
        if (v instanceof ReadableMap) {
            return ((ReadableMap) v).toHashMap();
        } else if (v instanceof ReadableArray) {
            return ((ReadableArray) v).toArrayList();
        }
        return v;
    }
}
