/*
 * Tracks whether the app is in the foreground by counting activity lifecycle callbacks.
 * startedCount rises in onActivityStarted and falls in onActivityStopped, and the static
 * inBackground flag is set to true when the count reaches zero. On a zero-to-one start after the
 * first launch, it resumes the push channels if configured, unless the SDK was initialised within
 * the last two seconds. When createdCount drops to zero outside a configuration change, the main
 * process unbinds the local service if configured.
 */
package com.jd.push.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.push.JDPushManager;
import com.jd.push.JDPushManagerInner;
import com.jd.push.common.util.LogUtils;
import com.jd.push.localservice.ServiceChannel;

public class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "b";

    /**
     * Cleared on the first zero-to-one start, so the cold start does not count as a return from
     * background and triggers no resume.
     */
    public boolean firstLaunch = true;
    public int createdCount = 0;
    public int startedCount = 0;

    public static boolean inBackground = true;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        try {
            if (startedCount == 0) {
                if (firstLaunch) { // 第一次启动，跳过
                    firstLaunch = false;
                } else if (JDPushManager.getConfig().isResumeOnForeground()) { // 后续启动，通知后台切前台
                    // Example: with initTime at 10,000 ms, a start at 11,500 gives 1,500, which is
                    // not above 2,000, so the resume is skipped. A start at 12,500 gives 2,500,
                    // and the resume runs.
                    if (System.currentTimeMillis() - JDPushManager.initTime > 2 * 1000) {
                        LogUtils.getInstance().i(TAG, "PUSH onResume");
                        JDPushManagerInner.resumeChannels(activity.getApplicationContext());
                    } else {
                        LogUtils.getInstance().i(TAG, "initialized in 2 second, skip PUSH onResume");
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // The counter update is in finally, so it still happens when the config lookup throws.
            // Without that, starts and stops would fall out of balance.
            startedCount++;
            inBackground = false;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The pre-decrement reaches 0 only when the last started activity stops, which marks the
        // app as in the background.
        if (--startedCount == 0) {
            inBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // isChangingConfigurations excludes destroys caused by configuration changes such as
        // rotation, where the activity is recreated at once.
        if (--createdCount == 0 && !activity.isChangingConfigurations()) {
            if (JDPushManager.isMainProc && JDPushManager.getConfig().isUnbindServiceOnExit()) {
                ServiceChannel.unbind(activity);
            }
        }
    }
}
