/*
 * Implements every JDPushCallback method with an empty body, so a listener can extend it and
 * override only the events it needs. Any event that is not overridden is dropped.
 */
package com.jd.push;

import android.content.Context;

/**
 * JDPushCallback 的空实现，按需覆写
 */
public class JDPushCallbackAdapter implements JDPushCallback {
    /**
     * Does nothing, so a registration result is ignored unless a subclass overrides this method.
     */
    @Override
    public void onRegisterStatus(boolean haveResultForRom, RegisterStatus status) {
    }

    @Override
    public void onToken(Context context, String deviceToken, int channelId) {
    }

    @Override
    public void onClickMessage(Context context, String message, int notificationId) {
    }

    @Override
    public void onMessageArrived(Context context, String message) {
    }

    @Override
    public void onPushMessage(Context context, String message) {
    }

    @Override
    public void onStationMessage(Context context, String message) {
    }

    @Override
    public void onCurrencyMessage(Context context, String message) {
    }
}
