/*
 * Reads typed values from a React Native ReadableMap. Any exception thrown by the read turns into
 * the caller's default value, and the key is logged at info level.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.ReadableMap;

/**
 * 从 ReadableMap 获取参数成功时返回源值，未找到/类型不匹配时返回默认值
 */
public class FsReadableMapUtils {

    public static int getIntOrDefault(@Nullable ReadableMap map, String key, int defaultValue) {
        try {
            // A null map throws NullPointerException here, and the catch turns that into the
            // default like any other failure.
            return map.getInt(key);
        } catch (Exception e) {
            LogUtils.i(key + "参数使用默认值");
            return defaultValue;
        }
    }

    /**
     * The result is boxed, so a null defaultValue can come back as null.
     */
    public static Boolean getBooleanOrDefault(@Nullable ReadableMap map, String key, Boolean defaultValue) {
        try {
            return map.getBoolean(key);
        } catch (Exception e) {
            LogUtils.i(key + "参数使用默认值");
            return defaultValue;
        }
    }

    /**
     * Only exceptions fall back to the default, so whatever getString returns without throwing is
     * passed through as is.
     */
    public static String getStringOrDefault(@Nullable ReadableMap map, String key, String defaultValue) {
        try {
            return map.getString(key);
        } catch (Exception e) {
            LogUtils.i(key + "参数使用默认值");
            return defaultValue;
        }
    }
}
