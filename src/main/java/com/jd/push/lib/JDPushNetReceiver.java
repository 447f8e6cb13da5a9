/*
 * Registered at runtime on the application for connectivity broadcasts; every broadcast, up or
 * down, calls resumeChannels.
 */
package com.jd.push.lib;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jd.push.JDPushManagerInner;

/**
 * 主进程的网络变化监听：网络恢复后唤醒各通道
 */
public class JDPushNetReceiver extends BroadcastReceiver {

    public static void register(Application application) {
        // Each call registers a new instance, so calling register twice resumes the channels twice
        // per change.
        application.registerReceiver(new JDPushNetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JDPushManagerInner.resumeChannels(context);
    }
}
