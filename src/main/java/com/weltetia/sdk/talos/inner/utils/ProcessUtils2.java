/*
 * Names the current process: API 28 and up ask Application.getProcessName directly, and older
 * releases scan the ActivityManager's running-process list for the entry whose pid matches this
 * process.
 */
package com.weltetia.sdk.talos.inner.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The name of the current process, to mark the entries written from it.
 */
public class ProcessUtils2 {

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // This line is reached when the service or its list is null, or when no entry matches.
        return context.getPackageName();
    }
}
