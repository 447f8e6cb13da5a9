/*
 * Helpers used by RNFsMaModule to turn JS arguments into SDK values: reading one string field,
 * flattening a nested map into a string-to-string ConcurrentHashMap, and resolving a promise with
 * a {code, message} map. Both readers catch every exception, so a bad field cannot stop a report
 * from being sent.
 */
package com.jd.fs.JDIDoga.FsMa;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 打点参数转换工具
 */
public class Utils {

    /**
     * convert ReadableMap to StringMap
     */
    public static ConcurrentHashMap<String, String> toStringMap(ReadableMap params, String key) {
        // The map is created before the try. A null params, a missing key or a failed conversion
        // therefore returns this map, either empty or holding the entries added before the throw.
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        try {
            ReadableMap readableMap = params.getMap(key);
            HashMap<String, Object> hashMap = readableMap.toHashMap();
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                Object obj = entry.getValue();
                // A null value becomes "" and any other value uses toString. A JS number arrives
                // as a Double, so {n: 3} yields "3.0".
                String value = "";
                if (obj != null) {
                    value = entry.getValue().toString();
                }
                stringStringConcurrentHashMap.put(entry.getKey().toString(), value);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return stringStringConcurrentHashMap;
    }

    public static String getStringOrEmpty(ReadableMap readableMap, String key) {
        // The value starts as "", so a read that throws leaves "". If getString returns null
        // without throwing, null is returned.
        String value = "";
        try {
            value = readableMap.getString(key);
        } catch (Exception e) {
            // missing or non-string keys fall back to an empty string
        }
        return value;
    }

    /**
     * 以code和message结果完成promise
     */
    public static void resolvePromise(Promise promise, int code, String message) {
        // The shape matches RNFsLogUtilModule's result map: an int "code" and a string "message".
        WritableMap result = Arguments.createMap();
        result.putInt("code", code);
        result.putString("message", message);
        promise.resolve(result);
    }

}
