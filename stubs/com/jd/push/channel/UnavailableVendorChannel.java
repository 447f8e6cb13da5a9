package com.jd.push.channel;

import android.content.Context;

import com.jd.push.RegisterStatusManager;

/**
 * Stand-in base of the push SDK's vendor channels (Flyme, Vivo, Oppo), which JDPushManager loads by
 * name on those ROMs. No vendor push service is here, so init reports the channel as unavailable.
 */
public abstract class UnavailableVendorChannel extends PushChannel {

    protected UnavailableVendorChannel(int channelId) {
        super(channelId);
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
