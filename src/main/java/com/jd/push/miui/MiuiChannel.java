/*
 * Implements the push channel backed by the Xiaomi MiPush client under channel id 5. init
 * registers with the app id and key read through CommonUtil and routes MiPush logging into
 * LogUtils. clearNotifications clears MiPush notifications. unRegister, setBadgeNum and clearBadge
 * do nothing here, so badge counts are not set through this channel.
 */
package com.jd.push.miui;

import android.content.Context;
import android.util.Log;

import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送通道
 */
public class MiuiChannel extends PushChannel {

    public static final String TAG = "MiuiChannel";

    public MiuiChannel() {
        super(5);
    }

    @Override
    public void init(Context ctx) {
        LogUtils.getInstance().i(TAG,"小米初始化sdk。。。");
        // Registration runs before setLogger, so any MiPush log output produced during
        // registerPush does not pass through the logger installed below.
        MiPushClient.registerPush(ctx, CommonUtil.getMiuiAppId(ctx), CommonUtil.getMiuiAppKey(ctx));
        Logger.setLogger(ctx, new LoggerInterface() {
            // Starts as this class's TAG and is replaced whenever MiPush calls setTag; every later
            // log line uses the latest value.
            private String miTag = TAG;
            @Override
            public void setTag(String tag) {
                miTag = tag;
            }

            @Override
            public void log(String content) {
                LogUtils.getInstance().d(miTag, content);
            }

            @Override
            public void log(String content, Throwable t) {
                // The throwable's stack trace is appended after a newline and logged at debug
                // level, the same level as plain messages.
                LogUtils.getInstance().d(miTag, content + "\n" + Log.getStackTraceString(t));
            }
        });
    }

    @Override
    public void unRegister(Context ctx) {

    }

    @Override
    public void clearNotifications(Context ctx) {
        LogUtils.getInstance().e(TAG, "小米通道清除通知");
        MiPushClient.clearNotification(ctx);
    }

    @Override
    public void setBadgeNum(Context ctx, int num) {

    }

    @Override
    public void clearBadge(Context ctx) {

    }

    @Override
    public String getChannelVersion() {
        // Unlike the HMS channel's plain version string, this one carries a "-C" suffix.
        return "6.1.4-C";
    }
}
