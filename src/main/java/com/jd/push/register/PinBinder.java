/*
 * Sends a pin-binding request for one channel and records the result. It builds a type-1003
 * MessagePage with app credentials, the channel id under "DEVMODLE", the device token and the pin,
 * and sends it through ShortConnection. Only a success saves the token-pin pair for the channel;
 * failures and exceptions are logged with no retry.
 */
package com.jd.push.register;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.jdpush_new.entity.MessagePage;

import org.json.JSONObject;

/**
 * 发起绑定pin请求
 */
public class PinBinder {

    public static final String TAG = "a";

    public static void bindPin(final Context context, final int channelId,
                               final String pin, final String deviceToken) {

        try {
            JSONObject content = new JSONObject();
            content.put("appid", JDPushManager.getConfig().getAppId());
            content.put("appSecret", JDPushManager.getConfig().getAppSecret());
            content.put("DEVMODLE", channelId);
            content.put("deviceToken", deviceToken);
            content.put("pin", pin);
            MessagePage bindMessage = new MessagePage((short) 1003,
                    content.toString());
            ShortConnection bindShortConnect = new ShortConnection(context, bindMessage,
                    new RegisterCallback() {
                        @Override
                        public void onException(Throwable error) {
                            LogUtils.getInstance().e(TAG, error);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            // Example: token "abc" and pin "u1" are saved as "abc-u1" for this
                            // channel.
                            final String dtAndPin = deviceToken + "-" + pin;
                            PushSPUtil.saveBindDtAndPin(context, channelId, dtAndPin);
                            LogUtils.getInstance().i(TAG,
                                    ChannelUtil.getChannelName(channelId)
                                            + " 绑定pin成功,dt and pin:" + dtAndPin);
                        }

                        @Override
                        public void onFailure(int status, JSONObject response) {
                            // The format arguments fill in the status code, then the channel name.
                            LogUtils.getInstance().e(TAG,
                                    "ERROR:绑定pin失败，status:%s,通道:%s",
                                    status, ChannelUtil.getChannelName(channelId));
                        }
                    });
            bindShortConnect.sendRequest();
        } catch (Throwable e) {
            // Errors while building or sending the request are logged and nothing is saved.
            LogUtils.getInstance().e(TAG, "绑定或者解绑失败", e);
        }
    }
}
