/*
 * Builds the MessagePage objects that the client sends: login, heartbeat, receipt, ack and
 * feedback. Each one sets a fixed command code and a JSON string body. Every builder except
 * heartbeatPage returns null when its body cannot be built, so callers must check for null.
 * heartbeatPage also increments Constants.JD_PUSH_HEART_TIME, which LongLinkClient resets to 0 on
 * each successful connection, so the counter tracks heartbeats since the last connect.
 */
package com.weltetia.jdpush_new.message;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.JDPushManager;
import com.jd.push.common.constant.Constants;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NetWorkUtil;
import com.jd.push.common.util.RomUtil;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造通讯命令页面
 */
public class MessageFactory
{
    public static final String TAG="a";
    /**
     * Returns null when CommonUtil has no device token for the JD channel; otherwise the body
     * holds appid, appSecret and deviceToken from the current JDPushManager config.
     */
    public static MessagePage loginPage(Context context)
    {
        MessagePage page = new MessagePage();
        page.setCommand((short) 2001);

        String deviceToken = CommonUtil.getJdChannelDt(context);
        if (TextUtils.isEmpty(deviceToken))
        {
            return null;
        }

        List<Integer> typeList = new ArrayList<Integer>();

        int appId = JDPushManager.getConfig().getAppId();

        typeList.add(appId);
        try
        {
            JSONObject dataObj = new JSONObject();

            dataObj.put("appid", JDPushManager.getConfig().getAppId());
            dataObj.put("appSecret", JDPushManager.getConfig().getAppSecret());
            dataObj.put("deviceToken", deviceToken);

            String data = dataObj.toString();
            page.setMsgBody(data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        return page;
    }

    /**
     * The body is an empty string, and each call increments the shared heartbeat counter.
     */
    public static MessagePage heartbeatPage()
    {
        MessagePage bibiPage = new MessagePage();
        bibiPage.setCommand((short) 2003);
        bibiPage.setMsgBody("");
        Constants.JD_PUSH_HEART_TIME++;
        return bibiPage;
    }

    /**
     * The body carries the message identifiers from pushMsg plus the device and network type, and
     * callbackParam only in this page; with org.json, a key whose getter returns null is left out.
     */
    public static MessagePage receiptPage(Context context, PushMsg pushMsg)
    {
        MessagePage page = new MessagePage();
        page.setCommand((short) 2006);

        try
        {
            JSONObject msgBody = new JSONObject();
            msgBody.put("appid", pushMsg.getAppId());
            msgBody.put("msgId", pushMsg.getMsgId());
            msgBody.put("echo", pushMsg.getEcho());
            msgBody.put("flowId", pushMsg.getFlowId());
            msgBody.put("deviceTokenSrc", RomUtil.getDevice());
            msgBody.put("msgType", pushMsg.getMsgType());
            msgBody.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            msgBody.put("callbackParam", pushMsg.getCallbackParam());
            String data = msgBody.toString();

            page.setMsgBody(data);
        }
        catch (Exception e)
        {
            LogUtils.getInstance().e(TAG," exception bibibibi  "+e.getMessage());
            LogUtils.getInstance().e(TAG," exception bibibibi  "+e.getMessage());
            return null;
        }
        return page;
    }

    /**
     * Uses the same fields as receiptPage except callbackParam.
     */
    public static MessagePage ackPage(Context context, PushMsg pushMsg)
    {
        MessagePage page = new MessagePage();
        page.setCommand((short) 2008);
        try
        {
            JSONObject msgBody = new JSONObject();
            msgBody.put("appid", pushMsg.getAppId());
            msgBody.put("msgId", pushMsg.getMsgId());
            msgBody.put("echo", pushMsg.getEcho());
            msgBody.put("flowId", pushMsg.getFlowId());
            msgBody.put("deviceTokenSrc", RomUtil.getDevice());
            msgBody.put("msgType", pushMsg.getMsgType());
            msgBody.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            String data = msgBody.toString();

            page.setMsgBody(data);
        }
        catch (Exception e)
        {
            LogUtils.getInstance().e(TAG," exception bibibibi  "+e.getMessage());
            return null;
        }
        return page;
    }

    /**
     * Has the same body as ackPage; only the command code differs.
     */
    public static MessagePage feedbackPage(Context context, PushMsg pushMsg)
    {
        MessagePage page = new MessagePage();
        page.setCommand((short) 2010);
        try
        {
            JSONObject msgBody = new JSONObject();
            msgBody.put("appid", pushMsg.getAppId());
            msgBody.put("msgId", pushMsg.getMsgId());
            msgBody.put("echo", pushMsg.getEcho());
            msgBody.put("flowId", pushMsg.getFlowId());
            msgBody.put("deviceTokenSrc", RomUtil.getDevice());
            msgBody.put("msgType", pushMsg.getMsgType());
            msgBody.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            String data = msgBody.toString();

            page.setMsgBody(data);
        }
        catch (Exception e)
        {
            LogUtils.getInstance().e(TAG," exception bibibibi  "+e.getMessage());
            return null;
        }
        return page;
    }
}
