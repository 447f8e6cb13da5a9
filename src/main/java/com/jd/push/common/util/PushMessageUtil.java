/*
 * Packs a type, channel and message into an explicit broadcast aimed at MixPushMessageReceiver in
 * the same app, so only that receiver class is targeted.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.content.Intent;

import com.jd.push.lib.MixPushMessageReceiver;

/**
 * 把推送进程的消息以广播发给应用的 MixPushMessageReceiver
 */
public class PushMessageUtil {

    /**
     * @param type    消息类型（bc_push_app_action_type）
     * @param channel 通道（bc_push_app_action_modle）
     * @param msg     消息内容
     */
    public static void sendMsgToAppBroadcast(Context context, int type, int channel, String msg) {
        Intent intent = new Intent(context, MixPushMessageReceiver.class);
        intent.putExtra("bc_push_app_action_type", type);
        intent.putExtra("bc_push_app_action_modle", channel);
        intent.putExtra("bc_push_app_action_msg", msg);
        // sendBroadcast queues the intent and returns at once, so this method gives no sign of
        // whether the message was received.
        context.sendBroadcast(intent);
    }
}
