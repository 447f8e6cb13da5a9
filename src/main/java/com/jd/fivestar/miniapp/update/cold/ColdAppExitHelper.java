/*
 * Ends the app for JavaScript callers: exitApp resolves the promise with true, then after 200 ms
 * on the handler finishes the activity's affinity stack and kills the process.
 */
package com.jd.fivestar.miniapp.update.cold;

import android.app.Activity;
import android.os.Handler;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;

/**
 * 应用退出工具：先 resolve，再延迟结束 Activity 并杀进程。
 */
public final class ColdAppExitHelper {

    public static void exitApp(@Nullable Activity activity, @NonNull Handler handler, @NonNull Promise promise) {
        try {
            promise.resolve(true);
            handler.postDelayed(() -> exitProcess(activity), 200L);
        } catch (Exception e) {
            promise.reject("EXIT_FAILED", e.getMessage(), e);
        }
    }

    public static void exitProcess(@Nullable Activity activity) {
        if (activity != null) {
            // Closes this activity and those below it with the same affinity; with a null activity
            // only the kill runs.
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
