package com.weltetia.common.jdreactFramework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.common.jdreactFramework.JDReactHelper;

/**
 * What the last version check said about the modules: the prefetch requests it listed and whether
 * the check was answered.
 */
public class ReactModuleAvailabilityUtils {

    private static final String NAME = "jdreact_availability";
    private static final String KEY_PREFETCH_INFO = "prefetch_info";
    private static final String KEY_LAST_RESULT = "last_availability_result";

    private static SharedPreferences prefs() {
        return JDReactHelper.newInstance().getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the version answer's preRequestInfo (a JSON array).
     */
    public static void savePreFetchInfo(String preFetchInfo) {
        prefs().edit().putString(KEY_PREFETCH_INFO, preFetchInfo).apply();
    }

    public static void saveLastAvailabilityResult(boolean available) {
        prefs().edit().putBoolean(KEY_LAST_RESULT, available).apply();
    }
}
