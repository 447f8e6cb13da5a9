/*
 * Turns Activity lifecycle callbacks into timestamps on one ActivityRecord per activity class
 * name. getRecord creates records lazily, so every callback can write into them. When activity
 * instrumentation is enabled, the create, start, resume and stop callbacks stamp times and traffic
 * counters. onActivityStarted starts or resumes SampleManager, and onAppBackground stops it.
 * Resume and pause start and stop the ActivityTraceManager activity and frame traces.
 * startedActivity and resumedActivity remember the latest class names, so getCurrentReport and
 * getCurrentRecord can find the current record.
 */
package com.jd.sentry.performance.activity.core;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jd.sentry.Sentry;
import com.jd.sentry.performance.activity.core.sample.MemoryCollector;
import com.jd.sentry.performance.activity.core.sample.SampleManager;
import com.jd.sentry.performance.activity.core.trace.ActivityTraceManager;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.activity.report.PerformanceData;
import com.jd.sentry.performance.moblietraffic.TrafficMonitor;
import com.jd.sentry.platform.LifecycleCallbacks;
import com.jd.sentry.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityPerfMonitor extends LifecycleCallbacks {
    private static ActivityPerfMonitor instance;
    private ConcurrentHashMap<String, ActivityRecord> records = new ConcurrentHashMap<String, ActivityRecord>();

    /**
     * The second null check inside the lock stops two threads that pass the first check together
     * from both building an instance.
     */
    public static ActivityPerfMonitor getInstance() {
        if (instance == null) {
            synchronized (ActivityPerfMonitor.class) {
                if (instance == null) {
                    instance = new ActivityPerfMonitor();
                }
            }

        }
        return instance;
    }

    public PerformanceData getReport(String activityName) {
        return getRecord(activityName).report;
    }

    /**
     * Records are keyed by class name, so all instances of one activity class share a record. The
     * key must not be null, because ConcurrentHashMap rejects null keys.
     */
    public ActivityRecord getRecord(String clsName) {
        if (records.containsKey(clsName)) {
            return records.get(clsName);
        }

        ActivityRecord record = ActivityRecord.ActivityRecordFactory.create();
        record.activityName = clsName;
        records.put(clsName, record);

        return record;
    }

    // 最近创建或启动的 Activity 类名
    private String startedActivity;

    /**
     * Call this only after some activity has been created or started. Before that, startedActivity
     * is null, and the map lookup throws.
     */
    public PerformanceData getCurrentReport() {
        return getReport(startedActivity);
    }

    private String resumedActivity;

    public String getResumedActivity() {
        return resumedActivity;
    }

    /**
     * Returns null until onChange has set resumedActivity; after that, it creates the record on
     * demand.
     */
    public ActivityRecord getCurrentRecord() {
        if (TextUtils.isEmpty(resumedActivity)) {
            return null;
        }

        return getRecord(resumedActivity);
    }

    /**
     * Traces are stopped whatever the instrument flag says, while resumeTrace starts them only
     * when the flag is on.
     */
    public void pauseTrace(Activity activity) {

        ActivityTraceManager.getInstance().stopActivityTrace(activity);
        ActivityTraceManager.getInstance().stopFrameTrace();
    }

    public void resumeTrace(Activity activity) {
        if (Sentry.getSentryConfig().isEnableActivityInstrument()) {

            ActivityTraceManager.getInstance().startActivityTrace(activity);
            ActivityTraceManager.getInstance().startFrameTrace();

            if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY) {
                Log.d("ActivityPerfMonitor", "resume FrameTrace");
            }
        }

    }

    @Override
    public void onAppBackground() {

        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY) {
            Log.d("ActivityPerfMonitor", "onAppBackground: ");
        }

        SampleManager.getInstance().stop();
    }

    @Override
    public void onAppForeground() {
        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY)
            Log.d("ActivityPerfMonitor", "onAppForeground: ");
    }

    @Override
    public void onActivityResume(Activity activity) {

        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY)
            Log.d("ActivityPerfMonitor", "onActivityResume: " + activity);

        ActivityRecord record = getRecord(activity.getComponentName().getClassName());
        if (Sentry.getSentryConfig().isEnableActivityInstrument()) {
            StartUpTrace.recordActivityStartUpEndTime(activity.getComponentName().getClassName());

            // Only the first resume stamps onResumeTime, so later resumes of the same class leave
            // it unchanged. getStartUpCost falls back to this value as its end time.
            if (record != null && record.getTimes().onResumeTime == 0) {
                record.getTimes().onResumeTime = SystemClock.elapsedRealtime();

            }
        }


        resumeTrace(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY)
            Log.d("ActivityPerfMonitor", "onActivityStarted: " + activity);

        startedActivity = activity.getComponentName().getClassName();
        ActivityRecord record = getRecord(startedActivity);
        if (Sentry.getSentryConfig().isEnableActivityInstrument()) {

            // These pair with flowEndTime and endTime, set in onActivityStopped, to give the
            // traffic cost and stay time.
            record.getTimes().flowStartTime = TrafficMonitor.getTraffic();
            record.getTimes().startTime = SystemClock.elapsedRealtime();

            // The first call sets createTime; each later start of the same class can only widen
            // resumeGap.
            record.recordResumeTime(MemoryCollector.getTimestamp());

        }
        // Every activity start either starts the sampler or resumes it, so sampling resumes after
        // onAppBackground has stopped it.
        if (!SampleManager.getInstance().isRunning()) {
            SampleManager.getInstance().start();
        } else {
            SampleManager.getInstance().resume();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY)
            Log.d("ActivityPerfMonitor", "onActivityStoped: " + activity);

        String className = activity.getComponentName().getClassName();
        ActivityRecord record = getRecord(className);

        if (Sentry.getSentryConfig().isEnableActivityInstrument()) {
            record.getTimes().flowEndTime = TrafficMonitor.getTraffic();
            record.getTimes().endTime = SystemClock.elapsedRealtime();

            clearRecord(className);
        }
    }

    @Override
    public void onChange(Activity activity) {
        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY)
            Log.d("ActivityPerfMonitor", "onChange: " + activity);
        // Only this callback sets resumedActivity, which getCurrentRecord reads.
        resumedActivity = activity.getComponentName().getClassName();
    }

    private void clearRecord(String className) {
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY)
            Log.d("ActivityPerfMonitor", "onActivityCreated: " + activity);
        String clsName = activity.getComponentName().getClassName();
        ActivityRecord record = getRecord(clsName);

        if (Sentry.getSentryConfig().isEnableActivityInstrument()) {
            record.getTimes().onCreateTime = SystemClock.elapsedRealtime();
        }

        // Set here as well as on start, so an activity that has been created but not yet started
        // already counts as current.
        startedActivity = clsName;
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY)
            Log.d("ActivityPerfMonitor", "onActivityPause: " + activity);
        pauseTrace(activity);
    }
}
