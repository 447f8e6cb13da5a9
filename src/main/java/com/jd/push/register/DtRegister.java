/*
 * Carries the parameters of one device-token registration and handles its outcome. The constructor
 * snapshots config and device values; ResponseCallback sends a server success to
 * handleRegisterResponse and a failure or exception to scheduleRetry. On success it saves a
 * fingerprint of the registration values, resets the channel's retry counter, stores the time,
 * broadcasts the token, and then binds any stored pin. Retries call refreshDt after 5 seconds, at
 * most 5 in a row per channel, with the counter kept on the PushChannel.
 */
package com.jd.push.register;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jd.push.JDPushManager;
import com.jd.push.JDPushManagerInner;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NotificationUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DtRegister {

    public static final String TAG = "b";

    public Context appContext;
    public int appId;
    public String appSecret;
    public int channelId;
    public String deviceToken;
    public int notificationEnabled;
    public String appVersionName;
    public String deviceVersion;
    public String channelVersion;

    public DtRegister(Context appContext, int channelId, String deviceToken) {
        // The stored field is always the Application, but the following lines read the parameter
        // as passed.
        this.appContext = appContext instanceof Application ? appContext : appContext.getApplicationContext();
        this.appId = JDPushManager.getConfig().getAppId();
        this.appSecret = JDPushManager.getConfig().getAppSecret();
        this.channelId = channelId;
        this.deviceToken = deviceToken;
        // Stored as 1 or 0 so it formats with %d in the saved fingerprint.
        this.notificationEnabled = NotificationUtil.isNotificationOpen(appContext) ? 1 : 0;
        this.appVersionName = CommonUtil.getAppVersionName(appContext);
        this.deviceVersion = CommonUtil.getDeviceVersion();
        // The version comes from the first channel in getChannels(), not from the channel for
        // channelId, so that list must be non-empty.
        this.channelVersion = JDPushManager.getChannels().get(0).getChannelVersion();
    }

    /**
     * DT注册失败时，5秒后重试，最多重试5次
     */
    public final void scheduleRetry() {

        try {
            final PushChannel channel = JDPushManager.getChannel(channelId);
            // Incremented before the check: calls 1 through 5 schedule a retry, the 6th resets the
            // counter to 0 and gives up, and the next failure starts again at 1.
            int retryDtTimes = channel.incRetryRegisterDtTimes();
            final int MAX_RETRY_DT_TIMES = 5;
            if (retryDtTimes <= MAX_RETRY_DT_TIMES) {
                SingleThreadPool.getInstance().schedule(new Runnable() {

                    @Override
                    public void run() {
                        // The count is read when the retry runs, not when it was scheduled.
                        LogUtils.getInstance().e("DT", "第"+channel.getRetryRegisterDtTimes()+"次重试注册DT,model:" + channelId);
                        JDPushManagerInner.refreshDt(appContext, channelId);
                    }
                }, 5000, TimeUnit.MILLISECONDS);
            } else {
                LogUtils.getInstance().e("DT", "重试注册DT次数达到上限");
                channel.setRetryRegisterDtTimes(0);
            }
        } catch (Exception e) {
            // Any exception, such as one from the channel lookup, is logged and no retry is
            // scheduled.
            PushLog.e(e);
        }

    }

    public static void retry(DtRegister register) {
        register.scheduleRetry();
    }

    public static void handleRegisterResponse(DtRegister register, JSONObject msgJson) {

        // Eight values joined by '-' in fixed order, e.g. appId 12, secret "s", token "t", SDK 30
        // gives "12-s-t-30-<sdk ver>-<app ver>-1-<device ver>". It is saved before the reply is
        // checked, so it persists even when the steps below fail.
        String registeredDTConfig = String.format(Locale.getDefault(), "%d-%s-%s-%d-%s-%s-%d-%s",
                register.appId, register.appSecret, register.deviceToken, Build.VERSION.SDK_INT, CommonUtil.getPushSdkVersion(),
                register.appVersionName, register.notificationEnabled, register.deviceVersion);
        LogUtils.getInstance().i(TAG, "save dt config");
        PushSPUtil.saveRegisteredDtConfig(register.appContext, register.channelId, registeredDTConfig);

        try {
            if (msgJson.has("deviceToken")) {
                String dtInMessage = msgJson.getString("deviceToken");
                // A mismatch is only logged; the requested token, not the returned one, is
                // broadcast.
                if (!TextUtils.equals(register.deviceToken, dtInMessage)) {
                    LogUtils.getInstance().e(TAG, "WARNING：注册DT时返回的DT与请求的DT不一致（目前按注册成功处理）");
                }
            } else {
                LogUtils.getInstance().e(TAG, "no deviceToken found in received msg");
            }
            // Reached only if nothing above threw, so the counter is reset just for a handled
            // reply.
            JDPushManager.getChannel(register.channelId).setRetryRegisterDtTimes(0);
            PushSPUtil.saveRegisterDtTime(register.appContext, register.channelId, System.currentTimeMillis());
            PushMessageUtil.sendMsgToAppBroadcast(register.appContext, 8, register.channelId, register.deviceToken);
        } catch (Exception e) {
            LogUtils.getInstance().e(TAG, "", e);
            // After scheduling a retry, execution still continues to the pin binding below.
            register.scheduleRetry();
        }

        //注册DT成功后，检测是否存在待绑定的pin，存在则立马发起绑定
        String pin = PushSPUtil.getPin(register.appContext);

        // Runs after every handled response, whether or not the block above threw.
        if (!TextUtils.isEmpty(pin)) {

            JDPushManagerInner.bindPinForChannel(register.appContext, register.channelId, pin, register.deviceToken);
        }
    }

    public static Context getContext(DtRegister register) {
        return register.appContext;
    }


    public static int getChannelId(DtRegister register) {
        return register.channelId;
    }

    /**
     * Adapts the server reply to this registration: success goes to handleRegisterResponse, while
     * any failure status or exception schedules a retry.
     */
    public static final class ResponseCallback implements RegisterCallback {
        public final DtRegister register;

        public ResponseCallback(DtRegister register) {
            this.register = register;
        }

        @Override
        public final void onSuccess(JSONObject response) {
            DtRegister.handleRegisterResponse(this.register, response);
        }

        @Override
        public final void onFailure(int statusCode, JSONObject response) {
            LogUtils.getInstance().e(DtRegister.TAG, "注册DT失败" + response);
            DtRegister.retry(this.register);
        }

        @Override
        public final void onException(Throwable error) {
            LogUtils.getInstance().e(DtRegister.TAG, "注册DT失败 - " + error);
            DtRegister.retry(this.register);
        }
    }
}
