package com.weltetia.sdk.perfmonitor.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the maker's performance-monitor SDK: it releases the listener's work when started and,
 * when the app goes to the background (its last started activity stops), ends the listener's
 * measured span and has it report.
 */
public class ReportManager implements Application.ActivityLifecycleCallbacks {
    public interface ReportListener {
        void release();

        void stopMonitor();

        void reportSizes();
    }

    private static final ReportManager INSTANCE = new ReportManager();
    private ReportListener listener;
    private boolean registered;
    private int started;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public ReportManager setListener(ReportListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        synchronized (this) {
            if (!registered && context.getApplicationContext() instanceof Application) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
                registered = true;
            }
        }
        if (listener != null) {
            listener.release();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0 && listener != null) {
            listener.stopMonitor();
            listener.reportSizes();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
