package com.jd.push.oppo;

import android.content.Context;

import com.jd.push.RegisterStatusManager;
import com.jd.push.channel.PushChannel;

/**
 * Stand-in for the push SDK's OPPO vendor channel, which JDPushManager loads by name on a OPPO ROM. The
 * vendor's push service is not here, so init reports the channel as unavailable.
 */
public class OppoChannel extends PushChannel {

    public OppoChannel() {
        super(9);
    }

    @Override
    public void init(Context context) {
        RegisterStatusManager.getInstance().onRomChannelException(
                new IllegalStateException(getChannelName() + " push service is not available"));
    }

    @Override
    public void unRegister(Context context) {
    }

    @Override
    public void clearNotifications(Context context) {
    }

    @Override
    public void setBadgeNum(Context context, int number) {
    }

    @Override
    public void clearBadge(Context context) {
    }

    @Override
    public String getChannelVersion() {
        return "";
    }
}
