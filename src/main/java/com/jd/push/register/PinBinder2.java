/*
 * Builds a command 1005 request and sends it asynchronously through ShortConnection. The request
 * carries the app id and secret from the manager config, the channel id under the "DEVMODLE" key,
 * the pin and the device token. On a zero-status reply it saves the token followed by "-" as the
 * bound value for the channel; failures and exceptions are only logged.
 */
package com.jd.push.register;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.jdpush_new.entity.MessagePage;

import org.json.JSONObject;

public class PinBinder2 {
    public static final String TAG = "f";

    public static void bindPinToDevice(final Context context, final int channelId, String pin, final String deviceToken) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("appid", JDPushManager.getConfig().getAppId());
            jo.put("appSecret", JDPushManager.getConfig().getAppSecret());
            jo.put("DEVMODLE", channelId);//设备型号
            jo.put("pin", pin);
            jo.put("deviceToken", deviceToken);
            MessagePage page = new MessagePage((short) 1005, jo.toString());
            ShortConnection connection = new ShortConnection(context, page, new RegisterCallback() {
                @Override
                public void onSuccess(JSONObject jo) {
                    // The saved value is the token plus "-" with no pin after it, for example
                    // "abc-".
                    PushSPUtil.saveBindDtAndPin(context, channelId, deviceToken + "-");
                    LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) + "解绑pin成功，,dt :"+ deviceToken);
                }

                @Override
                public void onFailure(int errorCode, JSONObject jo) {
                    LogUtils.getInstance().e(TAG, "ERROR:解绑pin失败，status:%s,%s", errorCode, ChannelUtil.getChannelName(channelId));
                }

                @Override
                public void onException(Throwable error) {
                    LogUtils.getInstance().e(TAG, error);
                }
            });
            // sendRequest returns at once and the callbacks run later on the single-thread pool,
            // so the catch below only sees errors from building the request.
            connection.sendRequest();

        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, "绑定或者解绑失败", e);
        }
    }
}
