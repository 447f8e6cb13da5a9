/*
 * Immutable event for a long-connection message, holding an action code, a short protocol command,
 * the message body as text and a Context. The context is read through getConetxt, spelled as it
 * stands.
 */
package com.weltetia.jdpush_new.entity;

import android.content.Context;

/**
 * 长连接消息事件，type 见 JDPushEventHandler
 */
public class MessageEvent {
    private final int action;
    private final short command;
    private final String msgData;
    private final Context context;

    public MessageEvent(int action, short command, String msgData, Context context) {
        this.action = action;
        this.command = command;
        this.msgData = msgData;
        this.context = context;
    }

    public int getAction() {
        return action;
    }

    public short getCommand() {
        return command;
    }

    public String getMsgData() {
        return msgData;
    }

    public Context getConetxt() {
        return context;
    }
}
