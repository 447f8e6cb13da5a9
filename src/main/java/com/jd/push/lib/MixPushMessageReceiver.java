/*
 * Receives internal push broadcasts and dispatches them by the integer bc_push_app_action_type
 * extra. Each code leads to saving and reporting a token, handling a click, relaying a message
 * type to the registered callback, forwarding a device token to JDPushManagerInner, reporting an
 * error, or updating connection-state listeners. Broadcasts that arrive before the SDK is
 * initialised are dropped, not queued. Any exception raised while handling a broadcast is logged
 * and not rethrown.
 */
package com.jd.push.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.push.JDPushManager;
import com.jd.push.JDPushManagerInner;
import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.jdpush_new.connect.LongConnStateCallback;
import com.weltetia.jdpush_new.entity.Connected;

public final class MixPushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = "JDPush-MixReceiver";

    public MixPushMessageReceiver() {}

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (!JDPushManager.isInitializedSdk()) {
                return;
            }

            // A missing action defaults to -1, which matches no case, so nothing happens. A
            // missing model defaults to 7, which onToken treats as the long-connection channel.
            int action = intent.getIntExtra("bc_push_app_action_type", -1);
            int model = intent.getIntExtra("bc_push_app_action_modle", 7);
            String msg = intent.getStringExtra("bc_push_app_action_msg");
            LogUtils.getInstance().d(TAG, "Broadcast receive msg, action:" + action + "  msg:" + msg);
            switch (action) {
                case 8:
                    // The token is saved under the model before the callbacks run, so a later
                    // PushSPUtil.getToken with the same channel id will find it.
                    PushSPUtil.saveToken(context, model, msg);
                    LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(model) + "上报DT成功，准备调用onToken(),dt : "+msg);
                    onToken(context, msg, model);
                    break;
                case 6:
                    // If the jump-type extra is missing, 0 is passed.
                    int jumpType = intent.getIntExtra("bc_app_action_notification_click", 0);
                    onClickMessageInternal(context, msg, jumpType);
                    break;
                case 2:
                    onPushMessage(context, msg);
                    break;
                // Codes 99 and 5 take the same path.
                case 99:
                case 5:
                    JDPushManagerInner.onDtReceived(context, model, msg);
                    break;
                case 10:
                    LogUtils.getInstance().e(TAG,"receive long conn state :"+String.valueOf(msg));
                    LongConnStateCallback callback = JDPushManager.longConnStateCallback;
                    if (callback != null) {
                        // The two listeners read msg differently. This callback gets true only for
                        // "1", while Connected gets true for anything except "0". So a null or "2"
                        // gives false here and true below.
                        callback.onReceiveConnectionState(TextUtils.equals("1", msg));
                    }

                    Connected connected = ConnectedStateHolder.connected;
                    if (connected != null) {
                        connected.isConnected(!TextUtils.equals("0", msg));
                    }
                    break;
                case 11:
                    onCurrencyMessage(context, msg);
                    break;
                case 9:
                    onStationMessage(context, msg);
                    break;
                case 7:
                    onMessageArrived(context, msg);
                    break;
                case 13:
                    // The raw msg string is passed as the error detail.
                    RegisterStatusManager.getInstance().onJDChannelException(msg);
                    break;
            }
        } catch (Throwable t) {
            PushLog.e(t);
        }
    }

    public final void onMessageArrived(Context context, String msg) {
        JDPushManager.getCallback().onMessageArrived(context, msg);
    }

    public final void onStationMessage(Context context, String msg) {
        JDPushManager.getCallback().onStationMessage(context, msg);
    }

    public final void onCurrencyMessage(Context context, String msg) {
        JDPushManager.getCallback().onCurrencyMessage(context, msg);
    }

    public final void onPushMessage(Context context, String msg) {
        JDPushManager.getCallback().onPushMessage(context, msg);
    }

    public final void onToken(Context context, String token, int model) {
        // Model 7 is reported as a success on the long-connection channel, and any other model as
        // a ROM-channel success. The app callback runs in both cases.
        if (model == 7) {
            RegisterStatusManager.getInstance().onJDChannelSuccess(token);
        }else{
            RegisterStatusManager.getInstance().onRomChannelSuccess(token);
        }
        JDPushManager.getCallback().onToken(context, token, model);
    }

    public final void onClickMessage(Context context, String msg, int notificaiton_jump_type) {
        JDPushManager.getCallback().onClickMessage(context, msg, notificaiton_jump_type);
    }

    private void onClickMessageInternal(Context context, String msg, int notification_jump_type) {
        // The open is reported before the callback. If the report throws, the callback is skipped
        // and onReceive catches the exception.
        JDPushManager.reportOpenPushMsg(context, msg);
        onClickMessage(context, msg, notification_jump_type);
    }
}
