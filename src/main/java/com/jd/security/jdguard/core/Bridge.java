/*
 * Static facade that hands SDK settings to callers by forwarding each getter to JConfig's static
 * accessors, which read from the adapter returned by JDGuard. It also declares a native entry
 * point that takes an integer opcode and an argument array.
 */
package com.jd.security.jdguard.core;

import android.content.Context;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Bridge {
    private static Context mContext = null;

    public static String getJDGVN() {
        return "3.2.9.5";
    }

    public static String getAppKey() {
        return JConfig.getAppKey();
    }

    public static Context getAppContext() {
        return JConfig.getAppContext();
    }

    public static String getPicName() {
        return JConfig.getPicName();
    }

    public static String getSecName() {
        return JConfig.getSecName();
    }

    /**
     * Returns null when BNid is empty, or when no non-empty config value is stored under it.
     */
    public static String getBizNum(String BNid) {
        return JConfig.getConfigValue(BNid);
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static native Object[] main(int opcode, Object[] extra);

    /**
     * Runtime retention lets reflection read this marker on annotated methods while the app runs.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface JDG {
    }
}
