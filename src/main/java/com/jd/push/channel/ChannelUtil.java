/*
 * Turns numeric channel ids into display labels, and handles a click on a push message by
 * reporting the open and then notifying the app callback.
 */
package com.jd.push.channel;

import android.content.Context;

import com.jd.push.JDPushManager;

public class ChannelUtil {
    public static final String TAG = "ChannelUtil";

    /**
     * Ids 3, 4, 5, 7, 8 and 9 map to fixed labels. Any other id, for example 12, yields the
     * unknown label followed by "-12".
     */
    public static String getChannelName(int channelId) {
        switch (channelId) {
            case 3:
                return "华为通道";
            case 7:
                return "自建通道";
            case 5:
                return "小米通道";
            case 4:
                return "魅族通道";
            case 9:
                return "OPPO通道";
            case 8:
                return "VIVO通道";
            default:
                return "未知通道-" + channelId;
        }
    }

    /**
     * The open is reported first. The registered callback, if one is set, then receives the data
     * and the model id.
     */
    public static void onClickMessage(Context context, int modelId, String data) {
        JDPushManager.reportOpenPushMsg(context, data);
        if (JDPushManager.getCallback() != null) {
            JDPushManager.getCallback().onClickMessage(context, data, modelId);
        }
    }

}
