package com.weltetia.sdk.oklog;

import android.content.Context;

/**
 * Stand-in for the OKLog SDK's settings: the application context and the debug switch.
 */
public class OKLogConfig {

    public static Context CXT;

    public static boolean isDebug() {
        return OKLog.D;
    }
}
