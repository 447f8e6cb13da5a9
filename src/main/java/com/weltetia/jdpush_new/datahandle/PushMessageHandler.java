/*
 * Parses push payloads from three inbound commands into a PushMsg and broadcasts the raw payload
 * text to the app when its packageName matches this app. Each call then queues a type 4 event on
 * JDPushEventHandler carrying the PushMsg as JSON, and that event builds and sends the ack page.
 * The three parse methods differ in the broadcast type, the ack command and which fields they
 * copy. An empty payload returns before any ack is queued. sendChannelBroadcast is called after a
 * successful login to send the channel value to the app.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  1、业务数据解析、分发
 *  2、发送应答消息
 *  3、发送自建通道广播
 */
public class PushMessageHandler {
    public static final String tag = "b";
    public static PushMessageHandler instance;
    /**
     * One LogUtils reference is shared by every user of the instance.
     */
    public LogUtils logger ;
    public PushMessageHandler(){
        logger = LogUtils.getInstance();
    }
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PushMessageHandler getInstance(){
        if(instance == null){
            instance = new PushMessageHandler();
        }
        return instance;
    }

    public static void sendChannelBroadcast(Context context) {
        String ret = CommonUtil.getJdChannelDt(context);
        // The flag value 1<<0 | 1<<1 | 1<<2 is 1 + 2 + 4 = 7, the same flags used by every
        // broadcast in this class.
        PushMessageUtil.sendMsgToAppBroadcast(context, 99, 1 << 0 | 1 << 1 | 1 << 2
                , ret);
    }

    /**
     * parse the msg data and then dispatch in the end
     */
    public static void parseAndDispatch(final Context context, final String msg, final short command) {
        // The return comes before the try, so the finally never runs and an empty message gets no
        // ack.
        if (TextUtils.isEmpty(msg)) {
            LogUtils.getInstance().e(tag, "解析消息体数据，msg为空");
            return;
        }
        LogUtils.getInstance().d(tag, "command:%s, msg:%s", command, msg);
        //进行分发，
        PushMsg receiptMsg = new PushMsg();
        // The PushMsg is created before the try, so even malformed JSON acks with a PushMsg that
        // has no fields set; the finally queues the 2006 ack in every case.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // appid is read as an int, so a missing key becomes the string "0".
            receiptMsg.setAppId(String.valueOf(jsonObject.optInt("appid")));
            receiptMsg.setTitle(jsonObject.optString("title"));
            receiptMsg.setPayload(jsonObject.optString("payload"));
            receiptMsg.setPackageName(jsonObject.optString("packageName"));
            receiptMsg.setEcho(jsonObject.optString("echo"));
            receiptMsg.setFlowId(jsonObject.optString("flowId"));
            receiptMsg.setExtras(jsonObject.optString("extras"));
            receiptMsg.setMsgId(jsonObject.optString("msgId"));
            receiptMsg.setMsgType(jsonObject.optInt("msgType"));
            receiptMsg.setDeviceTokenSrc(jsonObject.optInt("deviceTokenSrc"));
            // Only this method copies callbackParam into the ack.
            receiptMsg.setCallbackParam(jsonObject.optString("callbackParam"));
            LogUtils.getInstance().e("pushDEBUg", "sendmsg --- " + msg);
            // This compares the packageName field with this app's package name. The broadcast
            // carries the raw text, not the parsed PushMsg.
            if (TextUtils.equals(jsonObject.optString("packageName"), CommonUtil.getPackageName(context))) {
                LogUtils.getInstance().e(tag, "收到消息，开始发送广播 ----------- ");
                // Broadcast type 2 carries the raw payload.
                PushMessageUtil.sendMsgToAppBroadcast(context, 2, 1 << 0 | 1 << 1 | 1 << 2, msg);
            }
        } catch (JSONException e) {
            // A parse error only logs and the ack still follows.
            LogUtils.getInstance().e(tag, e.toString());
        } finally {
            //发送应答消息
            JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2006, PushMsg.toJson(receiptMsg), context);
        }


    }

    /**
     * parse the msg data and dispatch; the ack is sent even if the PushMsg stays null.
     */
    public static void parseAndDispatchSafely(final Context context, final String msg, final short command) {
        if (TextUtils.isEmpty(msg)) {
            LogUtils.getInstance().e(tag, "解析消息体数据，msg为空");
            return;
        }
        LogUtils.getInstance().d(tag, "command:%s, msg:%s", command, msg);
        // Unlike the other two methods, the PushMsg is created only after the JSON parses, and
        // callbackParam is never copied.
        PushMsg receiptMsg = null;
        try {
        //进行分发，
        JSONObject jsonObject = new JSONObject(msg);
        receiptMsg = new PushMsg();
        receiptMsg.setAppId(String.valueOf(jsonObject.optInt("appid")));
        receiptMsg.setTitle(jsonObject.optString("title"));
        receiptMsg.setPayload(jsonObject.optString("payload"));
        receiptMsg.setPackageName(jsonObject.optString("packageName"));
        receiptMsg.setEcho(jsonObject.optString("echo"));
        receiptMsg.setFlowId(jsonObject.optString("flowId"));
        receiptMsg.setExtras(jsonObject.optString("extras"));
        receiptMsg.setMsgId(jsonObject.optString("msgId"));
        receiptMsg.setMsgType(jsonObject.optInt("msgType"));
        receiptMsg.setDeviceTokenSrc(jsonObject.optInt("deviceTokenSrc"));
            // The broadcast happens only when the packageName field equals the app's package name,
            // the same check as in parseAndDispatch.
            if (TextUtils.equals(jsonObject.optString("packageName"), CommonUtil.getPackageName(context))) {
                LogUtils.getInstance().e(tag, "收到消息，开始发送广播 ----------- ");
                // Broadcast type 9, with ack command 2008.
                PushMessageUtil.sendMsgToAppBroadcast(context, 9, 1 << 0 | 1 << 1 | 1 << 2, msg);
            }
        } catch (JSONException e) {
            LogUtils.getInstance().e(tag, e.toString());
        } finally {
            //必定发送
            //发送应答消息
            JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2008, PushMsg.toJson(receiptMsg), context);
        }
    }

    /**
     * Works like parseAndDispatch but without callbackParam, using broadcast type 11 and ack
     * command 2010; an empty message returns before any ack.
     */
    public static void parseAndDispatchTracked(final Context context, final String msg, final short command) {
        if (TextUtils.isEmpty(msg)) {
            LogUtils.getInstance().e(tag, "解析消息体数据，msg为空");
            return;
        }
        LogUtils.getInstance().d(tag, "command:%s, msg:%s", command, msg);
        //进行分发，
        PushMsg receiptMsg = new PushMsg();
        // The PushMsg is created before this try, so a malformed payload acks with an empty
        // PushMsg.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            receiptMsg.setAppId(String.valueOf(jsonObject.optInt("appid")));
            receiptMsg.setTitle(jsonObject.optString("title"));
            receiptMsg.setPayload(jsonObject.optString("payload"));
            receiptMsg.setPackageName(jsonObject.optString("packageName"));
            receiptMsg.setEcho(jsonObject.optString("echo"));
            receiptMsg.setFlowId(jsonObject.optString("flowId"));
            receiptMsg.setExtras(jsonObject.optString("extras"));
            receiptMsg.setMsgId(jsonObject.optString("msgId"));
            receiptMsg.setMsgType(jsonObject.optInt("msgType"));
            receiptMsg.setDeviceTokenSrc(jsonObject.optInt("deviceTokenSrc"));
            if (TextUtils.equals(jsonObject.optString("packageName"), CommonUtil.getPackageName(context))) {
                LogUtils.getInstance().e(tag, "收到消息，开始发送广播 ----------- ");
                // Broadcast type 11 carries the raw payload.
                PushMessageUtil.sendMsgToAppBroadcast(context, 11, 1 << 0 | 1 << 1 | 1 << 2, msg);
            }
        } catch (JSONException e) {
            // A parse error only logs; the finally still queues the 2010 ack.
            LogUtils.getInstance().e(tag, e.toString());
        } finally {
            //发送应答消息
            JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2010, PushMsg.toJson(receiptMsg), context);
        }
    }
}
