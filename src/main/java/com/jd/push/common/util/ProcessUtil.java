/*
 * Decides whether this is the main process by finding the current pid among running app processes
 * and comparing its name with the package name.
 */
package com.jd.push.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.jd.push.JDPushManager;

public class ProcessUtil {

    /**
     * 当前进程名与包名相同即为主进程
     */
    public static boolean isMainProcess() {
        // Needs JDPushManager's config to be set first; with no config this line throws.
        Context context = JDPushManager.getConfig().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // If the process list is unavailable or the pid is not found, the answer defaults to main
        // process.
        return true;
    }
}
