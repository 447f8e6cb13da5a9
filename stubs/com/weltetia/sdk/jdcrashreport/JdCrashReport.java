package com.weltetia.sdk.jdcrashreport;

import android.util.Log;

/**
 * Stand-in for the maker's crash-report SDK, whose reports go to the maker's server: it keeps the
 * ids it is given and writes each reported exception to the console with them.
 */
public class JdCrashReport {

    static String deviceUniqueId = "";
    static String userId = "";

    public static void updateDeviceUniqueId(String id) {
        deviceUniqueId = id;
    }

    public static void updateUserId(String id) {
        userId = id;
    }

    public static void postRNException(String moduleName, String moduleVersion, String uuid, Throwable e) {
        Log.e("JdCrashReport", "RN exception in " + moduleName + "@" + moduleVersion + " device=" + uuid
                + " user=" + userId, e);
    }
}
