/*
 * Mutable holder for one frame of the connection: a short command code and its text body. The
 * no-argument constructor leaves command 0 and body null for the setters to fill.
 */
package com.weltetia.jdpush_new.entity;

/**
 * 一帧通讯数据：指令和 UTF-8 报文体
 */
public class MessagePage {
    private short command;
    private String msgBody;

    public MessagePage() {
    }

    public MessagePage(short command, String msgBody) {
        this.command = command;
        this.msgBody = msgBody;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
}
