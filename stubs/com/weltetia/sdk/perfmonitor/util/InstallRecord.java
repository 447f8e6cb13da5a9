package com.weltetia.sdk.perfmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's performance-monitor SDK: the app's first install time and the last time of
 * each named periodic job (SharedPreferences "perfmonitor_record").
 */
public class InstallRecord {
    private final Context context;
    private final SharedPreferences prefs;

    public InstallRecord(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("perfmonitor_record", Context.MODE_PRIVATE);
    }

    public long getFirstInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when the job has never run, or ran at least period milliseconds ago. */
    public boolean isExpired(String key, long period) {
        long last = prefs.getLong(key, 0);
        return last == 0 || System.currentTimeMillis() - last >= period;
    }

    public void updateTime(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
