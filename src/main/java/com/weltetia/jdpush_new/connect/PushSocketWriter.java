/*
 * Frames one outbound MessagePage and writes it to the socket held by LongLinkClient, through a
 * shared instance. send and write are synchronized on that instance, so frames from concurrent
 * callers do not interleave on the stream. When there is no socket, a connect is started and false
 * is returned without holding the message, so the caller has to send it again later.
 */
package com.weltetia.jdpush_new.connect;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.constant.Command;
import com.jd.push.common.util.LogUtils;
import com.weltetia.jdpush_new.entity.MessagePage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 *   该类中只完成消息的发送
 */
public class PushSocketWriter {

    public final String tag = PushSocketWriter.class.getSimpleName();

    public static PushSocketWriter instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PushSocketWriter getInstance(){
        if(instance == null){
            instance = new PushSocketWriter();
        }
        return instance;
    }

    /**
     * Delegates to write under the same lock; Java locks are reentrant, so the nested synchronized
     * call does not block.
     */
    public final synchronized boolean send(final Context context, final MessagePage messagePage) {
        return write(context, messagePage);
    }

    public final synchronized boolean write(Context context, MessagePage messagePage) {
        // A null context, a null page or a command that Command does not accept as sendable
        // returns false before any socket work.
        if(null == context) {
            return false;
        }
        if(null == messagePage){
            return false;
        }
        if(!Command.isValidSendCommand(messagePage.getCommand())) {
            return false;
        }
        Socket socket = LongLinkClient.getInstance().getSocket();
        DataOutputStream dos = null;
        try {
            if(null == socket){
                LogUtils.getInstance().e(tag,"PushSocketOutput...connect");
                LongLinkClient.getInstance().connect(context);
                // The connect is only started here; this message is dropped and the call reports
                // failure.
                return false;
            }
            dos = new DataOutputStream(socket.getOutputStream());
            String msgData = messagePage.getMsgBody();
            // The length field counts its own 2 bytes, the 2-byte command and the body bytes, so a
            // body "abc" gives 4 + 3 = 7, matching the 2 + 2 + 3 bytes written.
            int sendLength = 4;
            // getBytes uses the platform default charset, the same one used for the body write
            // below, so the count matches the bytes actually sent.
            sendLength += TextUtils.isEmpty(msgData) ?  0 : msgData.getBytes().length;
            // writeShort keeps only the low 16 bits of the value.
            dos.writeShort(sendLength);
            dos.writeShort(messagePage.getCommand());
            if(!TextUtils.isEmpty(msgData)){
                dos.write(msgData.getBytes());
            }
            dos.flush();
            LogUtils.getInstance().e(tag, "长链接发送请求 command：%s,data：%s", messagePage.getCommand(), msgData);
            return true;
        } catch (Exception e) {
            LogUtils.getInstance().e(tag,"out put ... " + e.getMessage());
            // On any failure the stream and the socket are both closed, and control falls through
            // to return false.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e1) {

                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

}
