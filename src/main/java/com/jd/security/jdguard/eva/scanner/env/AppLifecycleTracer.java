/*
 * Records a capped, in-memory log of the app's activity visibility changes, using lifecycle
 * callbacks registered once on the Application. A counter of started activities picks the action:
 * the first start with none visible is ENTER and later starts are START. A stop that brings the
 * count back to zero is LEAVE, and other stops are STOP. When the app goes fully to the
 * background, the log is cleared right after LEAVE is added. toJsonArray turns the entries into
 * JSON with short numeric keys.
 */
package com.jd.security.jdguard.eva.scanner.env;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.security.jdguard.core.JConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLifecycleTracer implements Application.ActivityLifecycleCallbacks {

    public static final class InstanceHolder {
        public static final AppLifecycleTracer INSTANCE = new AppLifecycleTracer();
    }

    public static AppLifecycleTracer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Counts activities that have been started but not yet stopped; the lifecycle callbacks that
     * change it arrive on the main thread.
     */
    public int depth = 0;
    /**
     * Capped at 200 entries by addTrace; the initial capacity matches that cap.
     */
    public List<ActivityTrace> traces = new ArrayList<ActivityTrace>(200);
    public Context context;
    public AtomicBoolean registered = new AtomicBoolean(false);

    public AppLifecycleTracer() {
        // The context is read once, at construction; register() does nothing unless this context
        // is the Application object.
        context = JConfig.getAppContext();
    }

    public final boolean addTrace(Activity activity, TraceAction act) {
        if (traces == null) {
            return false;
        }
        // Once 200 entries exist, new events are dropped rather than replacing old ones, until the
        // list is cleared.
        if (traces.size() >= 200) {
            return false;
        }
        return traces.add(new ActivityTrace(System.currentTimeMillis(), activity, act));
    }

    public void reset() {
        try {
            clearTraces();
        } catch (Throwable e) {

        }
    }

    public final void clearTraces() {
        try {
            if (traces == null) {
                return;
            }
            traces.clear();
        } catch (Throwable e) {

        }
    }

    public int getTraceCount() {
        if (traces == null) {
            return 0;
        }
        return traces.size();
    }

    public JSONArray toJsonArray() {
        if (traces == null || traces.size() == 0) {
            // Returns null, not an empty array, when there is nothing to report, so callers must
            // check for null.
            return null;
        }
        try {
            JSONArray arr = new JSONArray();
            for (ActivityTrace trace : traces) {
                JSONObject jsonObject = new JSONObject();
                // Keys: "1" is the activity class name, "2" the timestamp in milliseconds, and "3"
                // the action code (START 0, STOP 1, LEAVE 2, ENTER 3).
                jsonObject.put("1", trace.name);
                jsonObject.put("2", trace.time);
                jsonObject.put("3", trace.action.mActCode);
                arr.put(jsonObject);
            }
            return arr;
        } catch (Throwable e) {

        }
        return null;
    }

    public void register() {
        if (context instanceof Application) {
            // getAndSet ensures the callbacks are registered at most once, however often this is
            // called; unregister() sets the flag back.
            if (!registered.getAndSet(true)) {
                ((Application)context).registerActivityLifecycleCallbacks(this);
            }
        }
    }

    public void unregister() {
        try {
            if (context instanceof Application) {
                if (registered.getAndSet(false)) {
                    ((Application)context).unregisterActivityLifecycleCallbacks(this);
                }
            }
        } catch (Throwable e) {

        }
    }

    public enum TraceAction {
        START(0), STOP(1), LEAVE(2), ENTER(3);
        private int mActCode;
        TraceAction(int i) {
            mActCode = i;
        }
    }

    public class ActivityTrace {
        public long time;
        public String name;
        public TraceAction action;

        public ActivityTrace(long t, Activity activity, TraceAction act) {
            this.time = t;
            this.action = act;
            this.name = activity.getClass().getName();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Example: the first activity starts at depth 0, so ENTER is logged and depth becomes 1; a
        // second activity started on top logs START and depth becomes 2.
        if (depth == 0) {
            addTrace(activity, TraceAction.ENTER);
        } else {
            addTrace(activity, TraceAction.START);
        }
        depth++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        depth--;
        // Continuing the example: stopping both activities takes depth from 2 to 1 (STOP), then
        // from 1 to 0 (LEAVE), and the whole list, including that LEAVE entry, is cleared at once.
        if (depth == 0) {
            addTrace(activity, TraceAction.LEAVE);
            clearTraces();
        } else {
            addTrace(activity, TraceAction.STOP);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
