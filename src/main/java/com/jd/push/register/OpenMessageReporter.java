/*
 * Reports that a pushed message was opened. The constructor builds the request once as a type-1007
 * MessagePage holding app credentials, message ids, network type and the token stored for
 * channelId, and send() posts it through ShortConnection. Only an IOException leads to a retry, at
 * most 3, after 1, 3 and 5 minutes; success, failure statuses and other exceptions end the report.
 * retryCount lives on the instance, and each retry resends the same prebuilt message.
 */
package com.jd.push.register;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NetWorkUtil;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.jdpush_new.entity.MessagePage;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 上报打开消息
 */
public class OpenMessageReporter {
    public Context context;
    public int channelId;//消息所属通道（dt将根据该参数取出）
    public String flowId;
    public String msgId;//消息Id
    public String echo;//消息echo
    public int msgType;//消息类型
    /**
     * Counts IO failures across all retries of this instance and is never reset.
     */
    public int retryCount;
    public MessagePage message;

    public static final String TAG = "c";

    public OpenMessageReporter(Context context, int channelId, String flowId, String msgId, String echo, int msgType) {
        this.context = context;
        this.channelId = channelId;
        this.flowId = flowId;
        this.msgId = msgId;
        this.echo = echo;
        this.msgType = msgType;
        // Built once, so network type and token are those at construction time, not at resend.
        this.message = buildMessage();
    }

    public final void send() {
        try {
            ShortConnection connection = new ShortConnection(context, message, new RegisterCallback() {
                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onFailure(int statusCode, JSONObject response) {

                }

                @Override
                public void onException(Throwable error) {
                    // A failure status from the server arrives in onFailure and is not retried.
                    if (error instanceof IOException) {//IO异常 可能网络异常等
                        LogUtils.getInstance().e(TAG, "上报打开消息IO异常", error);
                        retryCount++;
                        if (retryCount <= 3) {//最大重试3次，重试间隔1、3、5分钟
                            // Delay is 2n-1 minutes: n=1 gives 1, n=2 gives 3, n=3 gives 5; the
                            // 4th IO failure gives up.
                            int delayMinutes = retryCount * 2 - 1;
                            LogUtils.getInstance().d(TAG, delayMinutes + "分钟后重试上报打开消息");
                            SingleThreadPool.getInstance().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.getInstance().d(TAG, "重试上报打开消息");
                                    // Each resend creates a new ShortConnection and callback but
                                    // shares this instance's retryCount.
                                    send();
                                }
                            }, delayMinutes, TimeUnit.MINUTES);
                        } else {
                            LogUtils.getInstance().d(TAG, "重试上报打开消息次数达到上限");
                        }

                    } else {
                        LogUtils.getInstance().e(TAG, error);
                    }
                }
            });

            connection.sendRequest();
        } catch (Throwable e) {
            // Errors while creating or sending the connection are logged and not retried.
            LogUtils.getInstance().e(TAG, e);
        }

    }

    public final MessagePage buildMessage() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("appid", JDPushManager.getConfig().getAppId());
            jsonObject.put("appSecret", JDPushManager.getConfig().getAppSecret());
            jsonObject.put("msgId", msgId);
            jsonObject.put("echo", echo);
            jsonObject.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            jsonObject.put("flowId", flowId);
            jsonObject.put("deviceToken", PushSPUtil.getToken(context, channelId));
            jsonObject.put("deviceTokenSrc", channelId);
            jsonObject.put("msgType", msgType);
            return new MessagePage((short) 1007, jsonObject.toString());
        } catch (Throwable e) {
            // If building the JSON fails, a default MessagePage is returned and send() still posts
            // it.
            return new MessagePage();
        }
    }

    /**
     * Runnable that does the same as the inline retry: log, then call send on the given reporter.
     */
    static final class RetrySendTask implements Runnable {
        public final OpenMessageReporter reporter;

        public RetrySendTask(OpenMessageReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public final void run() {
            LogUtils.getInstance().d(OpenMessageReporter.TAG, "重试上报打开消息");
            this.reporter.send();
        }
    }
}
