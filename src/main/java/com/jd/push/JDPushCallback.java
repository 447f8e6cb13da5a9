/*
 * The set of push SDK callbacks: the registration result, the device token with its channel,
 * notification clicks, message arrival and the separate push, station and currency message kinds.
 */
package com.jd.push;

import android.content.Context;

/**
 * 推送回调：注册状态、token、各类消息与通知点击
 */
public interface JDPushCallback {
    void onRegisterStatus(boolean haveResultForRom, RegisterStatus status);

    void onToken(Context context, String deviceToken, int channelId);

    void onClickMessage(Context context, String message, int notificationId);

    void onMessageArrived(Context context, String message);

    void onPushMessage(Context context, String message);

    void onStationMessage(Context context, String message);

    void onCurrencyMessage(Context context, String message);
}
