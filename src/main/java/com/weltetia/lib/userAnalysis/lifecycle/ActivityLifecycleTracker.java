/*
 * Turns Android activity lifecycle callbacks into app-level events for every registered
 * LifecycleListener, forwarding each callback and adding foreground, background and session
 * signals. A start made while no activity is started marks a return from background, and a stop
 * that brings the started count back to zero marks a move to background. Resume and pause each
 * post a 600 ms check on the main thread. The checks share the pendingCheck, paused and foreground
 * fields, so onFront and onBackground fire only if the state still holds after the delay.
 */
package com.weltetia.lib.userAnalysis.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.lib.userAnalysis.config.StrategyManager;
import com.weltetia.lib.userAnalysis.page.PageNameResolver;
import com.weltetia.lib.userAnalysis.utils.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Every callback walks this list in registration order; a Vector is used as the list.
     */
    public final List<LifecycleListener> listeners = new Vector<>();

    /**
     * Activities created but not yet destroyed; when this drops to zero in onActivityDestroyed,
     * listeners are told the whole app is gone.
     */
    public int aliveCount = 0;

    /**
     * Activities between start and stop; moving from 0 to 1 and back to 0 marks the foreground and
     * background transitions.
     */
    public int startedDepth = 0;
    public int resumedDepth = 0;

    /**
     * Wall-clock time of the last move to background, 0 until then, so the first start in a
     * process sees a very large gap and counts as a new session.
     */
    public long backgroundTime;
    public boolean paused;
    public boolean foreground;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String currentKey;
    public Runnable pendingCheck;

    /**
     * Key is the class name followed by the decimal hash code, e.g. "com.a.MainActivity" and 12345
     * give "com.a.MainActivity12345", so instances of one class are told apart by their hash
     * codes.
     */
    public static String getActivityKey(Activity activity) {
        if (activity == null) {
            return null;
        }

        return activity.getClass().getName() + activity.hashCode();
    }

    /**
     * Called from onActivityStopped when the last started activity stops.
     */
    public final void notifyBackground() {
        for (LifecycleListener listener : listeners) {
            listener.onBackgroundChanged(true);
        }
    }

    public int createCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            logLifecycle("onActivityCreated", activity);
            for (LifecycleListener listener : listeners) {
                // createCount is 0 only for the first activity created since this tracker was
                // made; the page trackers use that first=true to report the previous run's exit
                // page.
                listener.onCreated(activity, createCount == 0);
            }
            aliveCount++;

            createCount++;
        } catch (Throwable throwable) {
            Log.error("", throwable);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            logLifecycle("onActivityStarted", activity);
            if (startedDepth == 0) { // 原本处在后台，新增一个页面访问
                Log.trace(">>>>>>>>>>>>>>>>>>>Foreground  " + (System.currentTimeMillis() - backgroundTime));
                // sessionInterval is in seconds, so it is scaled to ms: with 30 s, a return after
                // 12000 ms passes resume=true (same session), after 45000 ms passes false.
                if (System.currentTimeMillis() - backgroundTime > StrategyManager.getInstance().config.sessionInterval * 1000) {
                    for (LifecycleListener listener : listeners) {
                        listener.onStarted(activity, false);
                    }
                } else {
                    for (LifecycleListener listener : listeners) {
                        listener.onStarted(activity, true);
                    }
                }
            } else {
                for (LifecycleListener listener : listeners) {
                    listener.onStarted(activity, false);
                }
            }
        } catch (Throwable throwable) {
            Log.error("", throwable);
        }

        // These increments sit outside the try so the depth stays in step with the decrement in
        // onActivityStopped even when a listener throws.
        startedDepth++;
        startCount++;
    }

    public int startCount = 0;

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            logLifecycle("onActivityResumed", activity);
            for (LifecycleListener listener : listeners) {
                listener.onResumed(activity);
            }

            // Read before foreground is set, so only the resume that ends a foreground=false
            // period can lead to onFront.
            final boolean first = !foreground;
            // Clearing paused makes any background check still queued from an earlier pause find
            // paused false and do nothing.
            paused = false;

            foreground = true;

            // 前后台检测，onResume中
            String key = getActivityKey(activity); // class + hashCode
            if (key != null && !key.equals(currentKey)) {
                for (LifecycleListener listener : listeners) {
                }
                currentKey = key;
            }

            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            // Runs 600 ms later unless a pause within that time removes it; if the activity has
            // been collected by then, onFront is skipped.
            pendingCheck = new Runnable() {
                @Override
                public void run() {
                    if (first) {
                        final Activity $ = activityRef.get();
                        if ($ == null) {
                            Log.warn("onFront activity is null!");
                            return;
                        }
                        for (LifecycleListener listener : listeners) {
                            listener.onFront();
                        }
                    }
                }
            };
            mainHandler.postDelayed(pendingCheck, 600L);

            resumedDepth++;

            resumeCount++;
        } catch (Throwable throwable) {
            Log.error("", throwable);
        }
    }

    public int resumeCount = 0;

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            logLifecycle("onActivityPaused ", activity);

            resumedDepth--;
            for (LifecycleListener listener : listeners) {
                listener.onPaused();
            }
            paused = true;

            // Cancels whichever check is queued, so a pause within 600 ms of a resume suppresses
            // that resume's onFront.
            if (pendingCheck != null) {
                mainHandler.removeCallbacks(pendingCheck);
            }

            // 前后台检测，onPause中
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            pendingCheck = new Runnable() {
                @Override
                public void run() {
                    // Acts only if no resume came in the 600 ms (paused still true) and the app
                    // was not already marked background by onActivityStopped.
                    if (foreground && paused) {
                        foreground = false;
                        final Activity $ = activityRef.get();
                        if ($ == null) {
                            Log.warn("onBackground activity is null!");
                            return;
                        }

                        for (LifecycleListener listener : listeners) {
                            listener.onBackground();
                        }
                    }
                }
            };
            mainHandler.postDelayed(pendingCheck, 600L);
        } catch (Throwable throwable) {
            Log.exception(throwable);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            logLifecycle("onActivityStopped", activity);
            // Zero here means no activity is visible: foreground is dropped at once and the time
            // is stored for the session test in onActivityStarted.
            startedDepth--;
            if (startedDepth == 0) { // 应用进入后台，进入Background
                Log.trace(">>>>>>>>>>>>>>>>>>>Background");
                foreground = false;
                backgroundTime = System.currentTimeMillis();

                notifyBackground();
            } else {
                // Another activity is still started, so listeners get false rather than a
                // background event.
                for (LifecycleListener listener : listeners) {
                    listener.onBackgroundChanged(false);
                }
            }
        } catch (Throwable throwable) {
            Log.exception(throwable);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            logLifecycle("onActivityDestroyed", activity);
            // Forgets currentKey when the activity that last set it is destroyed.
            if (getActivityKey(activity).equals(currentKey)) {
                currentKey = null;
            }
            aliveCount--;
            for (LifecycleListener listener : listeners) {
                // appDestroyed is true once the last created activity has been destroyed.
                listener.onDestroyed(aliveCount == 0);
            }
        } catch (Throwable throwable) {
            Log.exception(throwable);
        }
    }

    /**
     * activity must be non-null; the message, including the page-name lookup, is built only when
     * lifecycle logging is on.
     */
    public static void logLifecycle(String tag, Activity activity) {
        if (Log.isLifecycleEnabled()) {
            Log.lifecycle(System.currentTimeMillis() + "  Lifecycle-" + tag + ": " + PageNameResolver.getPageName(activity.getClass()) + " @" + Integer.toHexString(activity.hashCode())
                    + "  " + activity.getClass().getName());
        }
    }

}
