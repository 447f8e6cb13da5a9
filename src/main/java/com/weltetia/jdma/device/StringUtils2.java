/*
 * Static helpers for string maps and number text that catch their own errors and fall back to ""
 * or 0 rather than throwing. byteSize reads SwitchConfig's size switch on each call, so its result
 * follows whatever switch query SwitchConfig holds at that moment.
 */
package com.weltetia.jdma.device;

import android.text.TextUtils;

import com.weltetia.jdma.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StringUtils2 {

    private static final String TAG = "StringUtil";

    /**
     * Null and empty input both yield ""; any other input is returned unchanged.
     */
    public static String emptyIfNull(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    /**
     * Drops every entry whose key or value is null or empty, so {a=1, b=, null=x} yields
     * {"a":"1"}; a failing entry is logged and skipped, and a null map yields "".
     */
    public static String mapToJson(HashMap<String, String> recordMap) {
        String result = "";
        try {
            if (LogUtil.isDebug()) {
                LogUtil.w(TAG, "recordMap->" + recordMap);
            }
            JSONObject recordObject = new JSONObject();
            Iterator<Map.Entry<String, String>> iterator = recordMap.entrySet().iterator();
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    // A null value becomes "" here so the emptiness check below drops it.
                    String value = entry.getValue() == null ?"": String.valueOf(entry.getValue());
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        recordObject.put(key, value);
                    }
                } catch (Exception e) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
            result = recordObject.toString();
        } catch (Throwable e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return result;
    }

    /**
     * Counts two bytes per UTF-16 char. With the switch on, all keys and values are concatenated,
     * so {ab=cde} gives 5 chars and 10 bytes, a null key or value counts as the text "null", and a
     * null map gives 0. With it off, only the json_param value is measured, else 0.
     */
    public static long byteSize(HashMap<String, String> recordMap) {
        long length = 0;
        try {
            if (SwitchConfig.getInstance().isSizeEnabled()) {
                StringBuffer sb = new StringBuffer();
                Iterator<Map.Entry<String, String>> iterator = recordMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    try {
                        Map.Entry<String, String> entry = iterator.next();
                        sb.append(entry.getKey());
                        sb.append(entry.getValue());
                    } catch (Exception e) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e(e.toString());
                        }
                    }
                }
                length = sb.length() * 2L;
                if (LogUtil.isDebug()) {
                    LogUtil.w(TAG, "byteSize enable size:" + length);
                }
            } else {
                if (recordMap != null && recordMap.containsKey("json_param")) {
                    String s = recordMap.get("json_param");
                    if (s != null) {
                        length = s.length() * 2L;
                    }
                }
            }
        } catch (Throwable e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return length;
    }

    /**
     * Yields 0 for empty, signed or fractional text such as "-5" or "1.5", which isDigitsOnly
     * rejects, and for digit strings beyond the long range, which Long.parseLong rejects.
     */
    public static long parseLongOrZero(String timeStr) {
        long result = 0;
        if (TextUtils.isEmpty(timeStr)) {
            return result;
        }
        if (TextUtils.isDigitsOnly(timeStr)) {
            try {
                result = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(e.toString());
                }
            }
        }
        return result;
    }
}
