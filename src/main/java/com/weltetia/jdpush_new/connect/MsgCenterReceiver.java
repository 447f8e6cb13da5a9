/*
 * Broadcast receiver, shared as one static instance, that listens for connectivity changes in the
 * push process. It forwards each change to JDPushEventHandler as event 5 with the receiving
 * context.
 */
package com.weltetia.jdpush_new.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jd.push.common.util.LogUtils;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;

/**
 * 推送进程的网络变化监听，交给 JDPushEventHandler 作网络改变事件(5)
 */
public class MsgCenterReceiver extends BroadcastReceiver {
    private static final MsgCenterReceiver receiver = new MsgCenterReceiver();

    public static MsgCenterReceiver getReceiver() {
        return receiver;
    }

    public void registerBroadcastReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver(Context context) {
        try {
            // Android throws IllegalArgumentException when the receiver was never registered; here
            // that is only logged, so callers may unregister unconditionally.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            LogUtils.getInstance().e("MsgCenterReceiver", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not passed on; only the fact of a change and the context reach the
        // handler.
        JDPushEventHandler.getInstance().sendJDMessage(5, context);
    }
}
