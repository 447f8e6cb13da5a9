/*
 * Connects the push SDK to the React Native layer through one lazily created shared instance.
 * initPush configures the SDK with the privacy-agreement state and a device-UUID supplier, and
 * registerPush then starts registration. Push data from a launch intent is held in pendingPushArgs
 * until JavaScript takes it once via takePendingPushArgs, or until clearNotifications wipes it.
 * Events reach JavaScript only after setReactContext; before that they are dropped.
 * registerReceiver and unregisterReceiver handle the "com.jd.fs.pushmessage" broadcast and should
 * be called as a pair on the same Context.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.manager;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsCommonUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.receiver.FsPushMessageReceiver;
import com.jd.fs.JDIDoga.FsNativeUtils.receiver.JDPushReceiver;
import com.jd.push.JDPushConfig;
import com.jd.push.JDPushManager;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.uuid.UUID;

public class FsPushManager {

    public FsPushMessageReceiver messageReceiver;
    public ReactContext reactContext = null;
    public Application application = null;
    /**
     * An empty string means nothing is pending; each reader of this value resets it to empty.
     */
    public String pendingPushArgs = "";
    public static int unreadCount;

    public static FsPushManager instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static FsPushManager getInstance() {
        if (instance == null) {
            synchronized (FsPushManager.class) {
                if (instance == null) {
                    instance = new FsPushManager();
                }
            }
        }
        return instance;
    }

    public static String getDeviceUuid(Application application) {
        String deviceUUID = UUID.readDeviceUUIDBySync(application.getApplicationContext());
        return deviceUUID;
    }

    public void clearNotifications(Context context) {
        JDPushManager.clearNotification(context);
        JDPushManager.clearBadge(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        // Clearing the notifications also discards any launch-time push data that has not been
        // read yet.
        pendingPushArgs = "";
    }

    /**
     * Returns the pending args and clears them, so a second call returns an empty string until a
     * new launch intent is read.
     */
    public String takePendingPushArgs() {
        String temp = pendingPushArgs;
        pendingPushArgs = "";
        return temp;
    }

    public void initPush(final Application application, Boolean skipAgreementCheck) {
        // The UUID supplier is a lambda, so the device UUID is read only when the SDK asks for it,
        // not while the config is built.
        JDPushConfig jdPushConfig = new JDPushConfig.Builder(application)
                .setAgreedPrivacy(BaseInfo.isAgreedPrivacy())
                .setUuidProvider(() -> FsPushManager.getDeviceUuid(application))
                .setSkipAgreementCheck(skipAgreementCheck)
                .setRegisterDtIntervalDays(5.0)
                .build();
        JDPushReceiver receiver = new JDPushReceiver();

        JDPushManager.init(jdPushConfig, receiver);
    }

    public void registerPush() {
        JDPushManager.register();
    }

    public void readPushFromIntent(Intent intent) {
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            String pushMessageArgs = bundle.getString("pushMessageArgs");
            // Missing or empty args leave the earlier pending value as it is, instead of clearing
            // it.
            if (!TextUtils.isEmpty(pushMessageArgs)) {
                pendingPushArgs = pushMessageArgs;
                LogUtils.i("push   启动应用时获取推送数据", pushMessageArgs);
            }
        }
    }

    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jd.fs.pushmessage");
        messageReceiver = new FsPushMessageReceiver();
        // Only broadcasts from this app reach the receiver: not exported from Android 13, where the
        // flag is honoured, and before it through the app's own signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(messageReceiver, intentFilter, context.getPackageName() + ".permission.PUSH_MESSAGE", null);
        }
    }

    public final void sendPushEventToRN(String eventName, String pushMessageArgs, int notificationId) {
        // Returns silently before setReactContext is called, so pushes arriving earlier are not
        // delivered to JavaScript.
        if (reactContext == null) {
            return;
        }
        LogUtils.i("push sendPushEventToRN", "eventName:" + eventName, "pushMessageArgs:" + pushMessageArgs, "notificationId:" + notificationId);
        WritableMap params = Arguments.createMap();
        params.putString("pushMessageArgs", pushMessageArgs);
        params.putInt("notificationId", notificationId);
        FsCommonUtils.sendEvent(reactContext, eventName, params);
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public void sendMessageArrived(String pushMessageArgs) {
        // Arrival events carry notification id 0; only received-message events pass a real id.
        this.sendPushEventToRN("onPushMessageArrived", pushMessageArgs, 0);
    }

    public void sendReceivePushMessage(String pushMessageArgs, int notificationId) {
        this.sendPushEventToRN("onReceivePushMessage", pushMessageArgs, notificationId);
    }

    /**
     * messageReceiver is not reset after this, so a second call tries again; the exception it
     * throws is caught and printed.
     */
    public void unregisterReceiver(Context context) {
        if (messageReceiver != null) {
            try {
                context.unregisterReceiver(messageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
