// Stand-in for blankj's utilcode Utils (an AAR library): the running Application, and the library's
// start with the app (its activity tracking).
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public final class Utils {
    private Utils() {
    }

    public static void init(final Application app) {
        ActivityUtils.track(app);
    }

    public static Application getApp() {
        return ActivityThread.currentApplication();
    }
}
