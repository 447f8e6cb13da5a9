// Stand-in for the APM SDK's start-up trace: keeps each activity's onCreate start time and logs its
// start-up cost at its first resume.
package com.jd.sentry.performance.activity.core.trace;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class StartUpTrace {
    private static final Map<String, Long> START = new HashMap<>();

    private StartUpTrace() {
    }

    public static synchronized void recordActivityOnCreateStart(String activityName) {
        START.put(activityName, SystemClock.elapsedRealtime());
    }

    public static synchronized void recordActivityStartUpEndTime(String activityName) {
        Long start = START.remove(activityName);
        if (start != null) {
            Log.d("StartUpTrace", activityName + " start-up " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
