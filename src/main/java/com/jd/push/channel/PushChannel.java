/*
 * Base class for one push channel. Subclasses supply the version, init, unregister, notification
 * and badge handling, while shared code delivers tokens, refreshes the token on resume and binds
 * pins. Pin binding reads the token saved for the channel id and asks the manager whether the pin
 * is already bound, so repeated bind or unbind calls do nothing. It also keeps per-channel retry
 * state, a counter and a last-attempt time, which the token registration retry logic reads and
 * resets.
 */
package com.jd.push.channel;

import android.content.Context;

import com.jd.push.JDPushManagerInner;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.PushSPUtil;

public abstract class PushChannel {

    private static final String TAG = PushChannel.class.getSimpleName();

    /**
     * 通道相关
     */
    protected int channelId;
    /**
     * In-memory token set through setDeviceToken; bindPin and unBindPin use the token saved in
     * preferences instead.
     */
    private String deviceToken;
    /**
     * 最后一次注册时间
     */
    private long lastTryRegisterTimeMillis;
    /**
     * 注册dt重试次数
     */
    private int retryRegisterDtTimes;

    public PushChannel(int channelId) {
        this.channelId = channelId;
    }

    public abstract String getChannelVersion();

    public abstract void init(Context context);

    public abstract void unRegister(Context context);

    /**
     * Forwards a newly received token to the app as a broadcast with type 5 and this channel's id.
     */
    public void onGetDeviceToken(Context context, String deviceToken) {
        PushMessageUtil.sendMsgToAppBroadcast(context, 5, channelId, deviceToken);
    }

    public void onResume(Context context) {
        JDPushManagerInner.refreshDt(context, channelId);
    }

    /**
     * Skips the request when the stored token and pin are already recorded as bound, so a second
     * bind call is avoided.
     */
    public void bindPin(Context context, String pin) {
        String deviceToken = PushSPUtil.getToken(context, channelId);
        if(JDPushManagerInner.isPinBound(context, channelId, deviceToken, pin)){
            LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) +
                    ">该pin已绑定成功，不再重复绑定");
            return;
        }
        JDPushManagerInner.bindPinForChannel(context, channelId, pin, deviceToken);
    }


    /**
     * Mirror of bindPin: it only unbinds when the pin is currently bound to the stored token.
     */
    public void unBindPin(Context context, String pin) {
        String deviceToken = PushSPUtil.getToken(context, channelId);
        if(!JDPushManagerInner.isPinBound(context, channelId, deviceToken, pin)){
            LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) +
                    ">该pin["+ pin +"]与DT未绑定，无需解绑");
            return;
        }
        JDPushManagerInner.unbindPinForChannel(context, channelId, pin, deviceToken);
    }

    public abstract void clearNotifications(Context context);

    public abstract void setBadgeNum(Context context, int number);

    public abstract void clearBadge(Context context);

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getChannelName() {
        return ChannelUtil.getChannelName(channelId);
    }

    /**
     * Pre-increments, so the first call returns 1; DeviceTokenRegister stops retrying once this
     * exceeds 2.
     */
    public int incRetryRegisterDtTimes() {
        return ++retryRegisterDtTimes;
    }

    public int getRetryRegisterDtTimes() {
        return retryRegisterDtTimes;
    }

    public void setRetryRegisterDtTimes(int retryRegisterDtTimes) {
        this.retryRegisterDtTimes = retryRegisterDtTimes;
    }

    public long getLastTryRegisterTimeMillis() {
        return lastTryRegisterTimeMillis;
    }

    public void setLastTryRegisterTimeMillis(long lastTryRegisterTimeMillis) {
        this.lastTryRegisterTimeMillis = lastTryRegisterTimeMillis;
    }
}
