/*
 * Sends the app id, secret and device token to the push server as command 1009 over a short
 * connection, and acts as the callback for the reply itself. Success marks the instance registered
 * and clears the saved registered-token config for the channel. An exception schedules a token
 * refresh after five seconds, up to two times per channel, and then resets the counter.
 */
package com.jd.push.register;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.jdpush_new.entity.MessagePage;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DeviceTokenRegister implements RegisterCallback {
    public static final String TAG = "g";
    public final Context context;
    public final int appId;
    public final String appSecret;
    public final int channelId;
    public final String deviceToken;
    /**
     * Set by onSuccess; register reads it after the blocking send returns.
     */
    public boolean registered = false;

    public DeviceTokenRegister(Context context, int appId, String appSecret, int channelId, String deviceToken) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.channelId = channelId;
        this.deviceToken = deviceToken;
    }

    @Override
    public void onSuccess(JSONObject jo) {
        registered = true;
        PushSPUtil.saveRegisteredDtConfig(context, channelId, "");
        LogUtils.getInstance().e(TAG, ChannelUtil.getChannelName(channelId) + " 反注册DT成功" + jo);
    }

    @Override
    public void onFailure(int errorCode, JSONObject jo) {
        LogUtils.getInstance().e(TAG, ChannelUtil.getChannelName(channelId) + " 反注册DT失败" + jo);
    }

    @Override
    public void onException(Throwable error) {
        LogUtils.getInstance().e(TAG, ChannelUtil.getChannelName(channelId) + " 反注册DT失败" + error);
        try {
            PushChannel channel = JDPushManager.getChannel(channelId);
            // The counter lives on the channel, so it spans register instances: counts 1 and 2
            // schedule a retry, while 3 resets it to 0 and stops.
            int tryCount = channel.incRetryRegisterDtTimes();
            if (tryCount > 2) {
                LogUtils.getInstance().e("DT", "重试注册DT次数达到上限");
                channel.setRetryRegisterDtTimes(0);
                return;
            }
            // The retry task refreshes the token through the manager rather than calling register
            // again.
            SingleThreadPool.getInstance().schedule(new DeviceTokenRetryTask(this, channel), 5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            PushLog.e(e);
        }
    }

    /**
     * 反注册dt
     *
     * @return 是否反注册成功
     */
    public final boolean register() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("appid", appId);
            jo.put("appSecret", appSecret);
            jo.put("deviceToken", deviceToken);

            MessagePage page = new MessagePage((short) 1009, jo.toString());
            ShortConnection connection = new ShortConnection(context, page, this);
            // connectAndSend runs on the calling thread, so any callback has already run before
            // the return below, and registered reflects the reply.
            connection.connectAndSend();

        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, "反注册DT失败", e);
        }
        return registered;
    }
}
