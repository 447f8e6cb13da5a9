/*
 * Restarts the app by starting its launcher activity in a new task and then killing the current
 * process. restartApp resolves the JavaScript promise first and schedules the relaunch 200 ms
 * later on the given handler.
 */
package com.jd.fivestar.miniapp.update.cold;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;

/**
 * 应用重启工具。
 */
public final class AppRelaunchHelper {

    /**
     * 重启应用：启动 launcher Activity 后杀当前进程；无启动 Intent 时直接杀进程。
     */
    public static void relaunchApp(Context context) {
        Context appContext = context.getApplicationContext();
        Intent launchIntent = appContext.getPackageManager()
                .getLaunchIntentForPackage(appContext.getPackageName());
        // With no launcher intent the app only dies and does not come back.
        if (launchIntent == null) {
            Process.killProcess(Process.myPid());
            return;
        }
        // NEW_TASK lets the application context start an activity; together with CLEAR_TASK it
        // removes the old task's activities.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(launchIntent);
        Process.killProcess(Process.myPid());
    }

    /**
     * 立即 resolve 后再延迟重启并杀进程，避免阻塞主线程。
     */
    public static void restartApp(@NonNull Context context, @NonNull Handler handler, @NonNull Promise promise) {
        try {
            promise.resolve(true);
            // Resolving before the 200 ms delay lets the reply reach JavaScript before the process
            // dies.
            handler.postDelayed(() -> relaunchApp(context), 200L);
        } catch (Exception e) {
            promise.reject("RESTART_APP_FAILED", e.getMessage(), e);
        }
    }
}
