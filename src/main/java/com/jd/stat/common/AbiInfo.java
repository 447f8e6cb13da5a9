/*
 * Builds JSON views of the device's supported CPU ABIs. getAbiInfo puts the 32-bit, 64-bit and
 * full ABI lists from Build into arrays under "32abis", "64abis" and "abis". splitToJsonArray
 * turns a comma-separated string into an array. Both go through toJsonArray.
 */
package com.jd.stat.common;

import android.os.Build;

import com.jd.stat.common.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbiInfo {

    public static Object getAbiInfo() {
        try {
            JSONObject json = new JSONObject();
            JSONArray json32 = toJsonArray(Build.SUPPORTED_32_BIT_ABIS);
            JSONArray json64 = toJsonArray(Build.SUPPORTED_64_BIT_ABIS);
            JSONArray abis = toJsonArray(Build.SUPPORTED_ABIS);
            json.put("32abis", json32);
            json.put("64abis", json64);
            json.put("abis", abis);
            return json;
        } catch (JSONException modeE) {
            if (Logger2.DEBUG) {
                modeE.printStackTrace();
            }
            // On a JSON error the result is an empty String rather than a JSONObject, so callers
            // receive an Object that may be either type.
            return "";
        }
    }

    private static JSONArray toJsonArray(String[] arr) {
        JSONArray json = new JSONArray();
        for (String org : arr) {
            json.put(org);
        }
        return json;
    }

    public static JSONArray splitToJsonArray(String orgString) {
        // For example, "arm64-v8a,armeabi" gives a two-element array; a null argument throws
        // NullPointerException here.
        String[] split = orgString.split(",");
        return toJsonArray(split);
    }

}
