/*
 * Plain data record of one push message, with two static converters between it and JSON text.
 * parseJson reads each field with optString or optInt, and toJson writes the same eleven keys
 * back, with appId stored under the key "appid" in both directions. Neither converter lets an
 * exception escape: unreadable input gives a message with default fields, and a null message gives
 * an empty object.
 */
package com.weltetia.jdpush_new.entity.dbEntity;

import org.json.JSONObject;

/**
 * 一条推送消息，JSON 键与服务端下发的消息体一致
 */
public class PushMsg {
    private String appId;
    private String title;
    private String payload;
    private String packageName;
    private String echo;
    private String flowId;
    private String extras;
    private String msgId;
    private int msgType;
    private int deviceTokenSrc;
    private String callbackParam;

    /**
     * 为空或不是 JSON 时得到一条空消息
     */
    public static PushMsg parseJson(String json) {
        // The message is created before parsing. Only the JSONObject constructor can throw, so a
        // failure returns it with every field at its default: strings null, ints 0.
        PushMsg msg = new PushMsg();
        try {
            JSONObject jo = new JSONObject(json);
            // optString returns an empty string for a missing key, so after a successful parse an
            // absent field is "" rather than null.
            msg.appId = jo.optString("appid");
            msg.title = jo.optString("title");
            msg.payload = jo.optString("payload");
            msg.packageName = jo.optString("packageName");
            msg.echo = jo.optString("echo");
            msg.flowId = jo.optString("flowId");
            msg.extras = jo.optString("extras");
            msg.msgId = jo.optString("msgId");
            // optInt gives 0 when the key is missing or its value cannot be read as a number.
            msg.msgType = jo.optInt("msgType");
            msg.deviceTokenSrc = jo.optInt("deviceTokenSrc");
            msg.callbackParam = jo.optString("callbackParam");
        } catch (Exception e) {
            // 空消息
        }
        return msg;
    }

    /**
     * A null message skips the puts and gives "{}".
     */
    public static String toJson(PushMsg msg) {
        JSONObject jo = new JSONObject();
        if (msg != null) {
            try {
                // In org.json, put with a null value removes the key. A field left null is
                // therefore omitted from the text rather than written as null.
                jo.put("appid", msg.appId);
                jo.put("title", msg.title);
                jo.put("payload", msg.payload);
                jo.put("packageName", msg.packageName);
                jo.put("echo", msg.echo);
                jo.put("flowId", msg.flowId);
                jo.put("extras", msg.extras);
                jo.put("msgId", msg.msgId);
                jo.put("msgType", msg.msgType);
                jo.put("deviceTokenSrc", msg.deviceTokenSrc);
                jo.put("callbackParam", msg.callbackParam);
            } catch (Exception e) {
                // 键均为常量，不会出错
            }
        }
        return jo.toString();
    }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getEcho() { return echo; }
    public void setEcho(String echo) { this.echo = echo; }
    public String getFlowId() { return flowId; }
    public void setFlowId(String flowId) { this.flowId = flowId; }
    public String getExtras() { return extras; }
    public void setExtras(String extras) { this.extras = extras; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public int getDeviceTokenSrc() { return deviceTokenSrc; }
    public void setDeviceTokenSrc(int deviceTokenSrc) { this.deviceTokenSrc = deviceTokenSrc; }
    public String getCallbackParam() { return callbackParam; }
    public void setCallbackParam(String callbackParam) { this.callbackParam = callbackParam; }
}
