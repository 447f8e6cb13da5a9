package com.android.volley;

import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the maker's fork of Volley (an AAR): the members the fork's extensions in this tree
 * use, under Volley's own names.
 */
public class VolleyLog {
    public static boolean DEBUG = Log.isLoggable("Volley", Log.VERBOSE);

    public static void d(String format, Object... args) {
        if (DEBUG) {
            Log.d("Volley", String.format(Locale.US, format, args));
        }
    }

    public static void e(String format, Object... args) {
        Log.e("Volley", String.format(Locale.US, format, args));
    }
}
