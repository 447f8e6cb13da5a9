/*
 * isDebuggable always returns false, and prepareIntent leaves its intent untouched.
 */
package com.jd.fs.app.idoga;

import android.content.Intent;

public class DebugHelper {

    public DebugHelper() {

    }

    public static boolean isDebuggable() {
        return false;
    }

    public static void prepareIntent(Intent intent) {

    }

}
