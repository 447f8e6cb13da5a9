/*
 * Reports a first launch, or the first launch after a version upgrade, by keeping the last seen
 * version code in a private preferences file.
 */
package com.jd.fivestar.miniapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.AppUtils;

public class FirstRunUtil {

    /**
     * true: 第一次运行，或版本升级后第一次运行
     */
    public static boolean checkFirstRun(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("firstRun", Context.MODE_PRIVATE);
        int lastVersion = preferences.getInt("lastVersion", -1);
        int versionCode = AppUtils.getAppVersionCode();
        // A missing entry (-1) or a higher code stores the new code and returns true; an equal or
        // lower code returns false and writes nothing.
        if (lastVersion == -1 || versionCode > lastVersion) {
            preferences.edit().putInt("lastVersion", versionCode).apply();
            return true;
        } else {
            return false;
        }
    }

}
