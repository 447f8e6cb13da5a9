/*
 * Runs the push connection inside a bound Android service. Clients bind and send Messages to a
 * Messenger that wraps mHandler. Message 7 stores a new long-connection host and port, and message
 * 9 forwards a connected event. onCreate sets up the static sCore reference, the crash handler,
 * the event handler and the broadcast receiver, and may go foreground. onDestroy undoes these
 * registrations and clears sCore, so sCore is only non-null while the service is alive.
 */
package com.weltetia.jdpush_new;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.JdPushCrashHandler;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.jdpush_new.connect.MsgCenterReceiver;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.weltetia.jdpush_new.entity.INotification;
import com.weltetia.jdpush_new.util.NotificationFactory;
import com.weltetia.sdk.baseinfo.BaseInfo;

public class JDSPushService extends Service
{

    private static String TAG = JDSPushService.class.getSimpleName();

    /**
     * Set in onCreate before anything uses it as a Context and cleared in onDestroy; the handler's
     * case 7 and the notification setup both rely on it being non-null.
     */
    static Service sCore;

    private Messenger mMessenger;
    private static String KEY_INNER = "key_inner";
    /**
     * A Handler built without a Looper binds to the looper of the thread constructing the service;
     * Messages sent through mMessenger are processed there one at a time.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public final void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Reads "host" and "port" from the Message's Bundle and applies them both to
            // JDPushManager and to CommonUtil's stored values, so both sides see the same address.
            case 7:
                // 更新长连接地址
                try
                {
                    Bundle bundle = msg.getData();
                    String host = bundle.getString("host");
                    int port = bundle.getInt("port");
                    JDPushManager.setLongConnAddress(host, port);
                    CommonUtil.setLongHostAndPort(sCore, host, port);
                }
                catch (Exception e)
                {
                    LogUtils.getInstance().e(TAG, e.getMessage());
                }
                // Event 7 is sent even when reading or applying the address threw, because the
                // catch above only logs.
                JDPushEventHandler.getInstance().sentCustomerEvent(7, JDSPushService.this);
                break;
            case 9:
                JDPushEventHandler.getInstance().sentConnectedEvent(9, JDSPushService.this);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        // Depends on onCreate having built mMessenger; Android calls onCreate before onBind.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The flag is cleared before any registration below runs, so code reached from them sees
        // this process as not the main one.
        JDPushManager.isMainProc = false;
        sCore = this;
        mMessenger = new Messenger(mHandler);
        JdPushCrashHandler.getInstance().init(this);
        JDPushEventHandler.getInstance().register();
        MsgCenterReceiver.getReceiver().registerBroadcastReceiver(this);
        JDPushEventHandler.getInstance().sentCustomerEvent(6, JDSPushService.this);
        if (!BaseInfo.isAgreedPrivacy())
        {
            LogUtils.getInstance().e(TAG, "警告：当前未同意隐私协议，自建通道将使用随机DT。");
        }
        // The service goes foreground only when both the factory and INotification.create return
        // non-null; otherwise it keeps running as a plain background service.
        INotification in = NotificationFactory.createNotification(sCore);
        if (in != null)
        {
            Notification no = in.create(sCore);
            if (no != null)
                startForeground(NOTIFICATION_ID, no);
        }
    }

    @Override
    public void onDestroy()
    {
        // Undoes the registrations from onCreate; shutdownNow then stops the shared single-thread
        // pool from taking new work and drops its queued tasks.
        JDPushEventHandler.getInstance().unregister();
        MsgCenterReceiver.getReceiver().unregisterReceiver(this);
        SingleThreadPool.getInstance().getExecutor().shutdownNow();
        sCore = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        LogUtils.getInstance().e(TAG, "onStartCommand 3.0.3");
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // intents are pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * Used as the id for the foreground notification posted in onCreate.
     */
    static final int NOTIFICATION_ID = 99999;

    /**
     * A separate service that cannot be bound (onBind returns null) and is not restarted after
     * being killed.
     */
    public static class subService extends Service
    {

        @Override
        public IBinder onBind(Intent intent)
        {
            return null;
        }

        @Override
        public void onCreate()
        {
            super.onCreate();
            LogUtils.getInstance().i(TAG, "subService onCreate");
        }

        @Override
        public void onDestroy()
        {
            try
            {
                // Any exception from stopForeground is ignored so that super.onDestroy still runs.
                stopForeground(true);
            }
            catch (Exception e)
            {
                // DO nothing.
            }
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            return Service.START_NOT_STICKY;
        }
    }

    /**
     * Both helpers catch Throwable, so a failed start or stop of subService is only logged.
     */
    private void startSubService()
    {
        try
        {
            Intent it = new Intent(getApplicationContext(), subService.class);
            startService(it);
        }
        catch (Throwable e)
        {
            LogUtils.getInstance().e(TAG, e.getMessage(), e);
        }
    }

    private void stopSubService()
    {
        try
        {
            Intent it = new Intent(getApplicationContext(), subService.class);
            stopService(it);
        }
        catch (Throwable e)
        {
            LogUtils.getInstance().e(TAG, e.getMessage(), e);
        }
    }
}
