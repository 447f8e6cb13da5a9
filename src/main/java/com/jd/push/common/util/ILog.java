package com.jd.push.common.util;

/**
 * 日志输出回调（JDPushManager.setLogger），priority 取 android.util.Log 的级别
 */
public interface ILog {
    void log(int priority, String tag, String msg);
}
