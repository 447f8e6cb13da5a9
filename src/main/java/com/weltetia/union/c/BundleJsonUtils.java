/*
 * Serializes a Bundle's top-level keys into a JSON string; a null Bundle gives an empty string.
 */
package com.weltetia.union.c;

import android.os.Bundle;

import org.json.JSONObject;

public class BundleJsonUtils {


    public static String toJson(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject object = new JSONObject();

        for (String key : bundle.keySet()) {
            // Each key has its own try, so a rejected value is skipped and the others are kept.
            try {
                object.put(key, bundle.get(key));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return object.toString();
    }

}
