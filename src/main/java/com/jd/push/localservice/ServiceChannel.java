/*
 * A push channel with id 7 that reaches a bound JDSPushService through a Messenger held in a
 * static field shared by all instances. init binds only while no messenger is held, and the static
 * ServiceConnection sets the messenger on connect and clears it on disconnect. unbind and
 * unRegister unbind and clear it, and onResume chooses between the base resume and a fresh init
 * from that field. sendPing sends message 9 while connected; the badge and notification methods do
 * nothing.
 */
package com.jd.push.localservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.LogUtils;
import com.weltetia.jdpush_new.JDSPushService;

public class ServiceChannel extends PushChannel {
    public static final String TAG = "a";
    /**
     * Null means not bound or disconnected; every static method and instance checks it.
     */
    public static Messenger messenger;

    public ServiceChannel() {
        super(7);
    }

    @Override
    public void onResume(Context context) {
        // Already connected: defer to the base resume; otherwise try binding again.
        if (messenger != null) {
            super.onResume(context);
        } else {
            init(context);
        }
    }

    @Override
    public void clearBadge(Context context) {

    }

    /**
     * 绑定推送服务
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            LogUtils.getInstance().i(TAG, "绑定推送服务");
            try {
                // If wrapping the binder throws, the messenger keeps its previous value.
                setMessenger(new Messenger(service));
            } catch (Exception e) {
                LogUtils.getInstance().e(TAG, "绑定推送服务失败,e=" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            // Clearing it lets the next onResume or init bind again.
            setMessenger(null);
        }
    };

    public static Messenger setMessenger(Messenger non) {
        messenger = non;
        return non;
    }

    public static void sendPing() {
        if (messenger != null) {
            // Sent with an empty bundle; a failed send is swallowed and nothing reconnects here.
            Message msg = Message.obtain(null, 9);
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            try {
                messenger.send(msg);
            } catch (Exception e) {

            }
        }
    }

    public static void unbind(Context context) {
        try {
            // unbindService throws when the connection is not bound; that is caught and logged.
            context.getApplicationContext().unbindService(serviceConnection);
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, e.getMessage());
        }
        // Cleared even when unbinding threw.
        setMessenger(null);
    }


    @Override
    public void init(Context context) {
        LogUtils.getInstance().d(TAG, "====自建通道初始化====");
        try {
            if (messenger == null) {
                LogUtils.getInstance().e(TAG, "启动推送服务");
                Intent service = new Intent(context, JDSPushService.class);
                // BIND_AUTO_CREATE starts the service if it is not running; messenger stays null
                // until onServiceConnected runs.
                context.bindService(service, serviceConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                LogUtils.getInstance().e(TAG, "推送服务已经启动，不需要再次启动");
            }
        } catch (Throwable error) {
            LogUtils.getInstance().e(TAG, error.toString());
            // Any binding error is reported with its stack trace, which also cancels the pending
            // jd-channel timeout in RegisterStatusManager.
            RegisterStatusManager.getInstance().onJDChannelException(Log.getStackTraceString(error));
        }
    }

    @Override
    public void unRegister(Context context) {
        try {
            // Unlike unbind, this uses the given context as is, not its application context.
            context.unbindService(serviceConnection);
            LogUtils.getInstance().e(TAG, "断开与长连接进程的连接");
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, e.getMessage());
        }
        setMessenger(null);
    }

    @Override
    public void clearNotifications(Context context) {

    }


    @Override
    public void setBadgeNum(Context context, int num) {

    }

    @Override
    public String getChannelVersion() {
        return "6.1.9";
    }
}
