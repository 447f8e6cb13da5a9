// Stand-in for blankj's utilcode ActivityUtils (an AAR library): finishing activities, with the app's
// activities tracked from the app's start (Utils.init, which the library's provider calls).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle state) { ACTIVITIES.add(activity); }
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { ACTIVITIES.remove(activity); }
    };

    private ActivityUtils() {
    }

    /** Follows the activities of the app from now on (those of an earlier app are forgotten). */
    static void track(Application app) {
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    public static void finishActivity(final Activity activity) {
        activity.finish();
    }

    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }
}
