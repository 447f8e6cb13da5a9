/*
 * Performs one request-reply exchange with the push server over a fresh TCP or TLS socket.
 * connectAndSend resolves the short-connection address, connects with SSL when the config enables
 * it, writes one framed page, reads one framed reply and closes the socket; sendRequest does the
 * same on the single-thread pool. The reply must carry the request command plus one, and its JSON
 * status then picks onSuccess or onFailure, while any error ends in onException. When the callback
 * is null, results are only logged.
 */
package com.jd.push.register;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.SingleThreadPool;
import com.jd.push.common.util.SocketHelper;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.ssl.SSLSocketAssistant;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class ShortConnection {
    public static final String TAG = "e";
    public MessagePage page;
    public Context context;
    public RegisterCallback callback;

    public ShortConnection(Context context, MessagePage page, RegisterCallback callback) {
        this.context = context;
        this.page = page;
        this.callback = callback;
    }

    /**
     * Frame layout is a 2-byte total length, a 2-byte command, then the body bytes. A 10-byte body
     * gives a total of 14; an empty or null body gives 4, and no body is written.
     */
    public static void writePage(MessagePage page, Socket socket) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
        String msgBody = page.getMsgBody();
        int length = TextUtils.isEmpty(msgBody) ? 0 : msgBody.getBytes().length;
        // 长度字段：包总长度(短整型占2个字节)+消息id(短整型占2个字节) + 报文体的字节数组长度
        int totalLength = 2 + 2 + length;
        //写入数据总长度；
        dataOutputStream.writeShort(totalLength);
        // 写入消息id
        dataOutputStream.writeShort(page.getCommand());
        // 写入消息体内容；
        if (!TextUtils.isEmpty(msgBody)) {
            dataOutputStream.write(msgBody.getBytes());
        }
        // 刷新缓冲
        dataOutputStream.flush();
        LogUtils.getInstance().e(TAG, "短连接发送请求 command：%s,data：%s", page.getCommand(), msgBody);
    }

    public final void sendRequest() {
        runOn(SingleThreadPool.getInstance().getExecutor());
    }

    /**
     * A missing status field reads as 0 through optInt, so a reply without one counts as success.
     * Unparseable JSON goes to onException.
     */
    public final void handleResponse(String msgBody) {
        try {
            JSONObject jo = new JSONObject(msgBody);
            int status = jo.optInt("status");
            if (status == 0) {
                if (callback != null) {
                    callback.onSuccess(jo);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(status, jo);
                }
            }
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, Log.getStackTraceString(e));
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    public final void readResponse(Socket socket) {
        try {
            if (socket != null) {
                try {
                    DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                    // Read as unsigned, so totals up to 65535 are accepted. The 4 header bytes are
                    // subtracted to get the body length; a total below 4 gives a negative array
                    // size, which the Throwable catch turns into onException.
                    int total = dataInputStream.readUnsignedShort(); //总体数据长度
                    short command = dataInputStream.readShort(); //消息协议id
                    int toReadLen = total - 4;
                    byte[] data = new byte[toReadLen];
                    // readFully blocks until the whole body arrives or the 30-second socket
                    // timeout set in connectAndSend fires.
                    dataInputStream.readFully(data); //消息体
                    String resultData = new String(data, "UTF-8");
                    final MessagePage responsePage = new MessagePage(command, resultData);
                    LogUtils.getInstance().e(TAG, "短连接收到返回 command：%s,data：%s", responsePage.getCommand(), responsePage.getMsgBody());
                    // For example, a reply to command 1009 must carry 1010. Any other command is
                    // reported through onException with both values.
                    if ((responsePage.getCommand() - page.getCommand()) == 1) {
                        handleResponse(resultData);
                    } else {
                        String msg = "发送的command=" + page.getCommand() + ",收到的command=" + responsePage.getCommand();
                        LogUtils.getInstance().e(TAG, msg);
                        if (callback != null) {
                            callback.onException(new Exception(msg));
                        }
                    }
                } catch (IOException e) {
                    // Read errors are logged and passed to onException.
                    LogUtils.getInstance().e(TAG, e.toString());
                    if (callback != null) {
                        callback.onException(e);
                    }
                } catch (Throwable e) {
                    LogUtils.getInstance().e(TAG, Log.getStackTraceString(e));
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }
        } finally {
            // The socket is closed here whether or not reading succeeded; connectAndSend closes it
            // again in its own finally.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LogUtils.getInstance().e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Queues connectAndSend on the given executor, so the caller does not block on network I/O.
     */
    public final void runOn(ExecutorService service) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                connectAndSend();
            }
        });
    }

    /**
     * 连接push服务端并发送数据
     */
    public final void connectAndSend() {
        Socket socket = null;
        try {
            InetSocketAddress shortAddress = SocketHelper.getInstance().getShortAddress(context);
            if (JDPushManager.getConfig().isSslEnabled()) { // 开启SSL加密功能时
                try {
                    // socket is assigned before connecting, so the finally block can close it if
                    // the connect fails.
                    SSLSocket sslSocket = SSLSocketAssistant.createSSLSocket();
                    socket = sslSocket;
                    SSLSocketAssistant.connect(sslSocket, shortAddress, 30 * 1000, shortAddress.getHostName());
                } catch (Exception error) {
                    // IOExceptions from the TLS connect are rethrown to the outer catch, which
                    // logs the page and calls onException. Other exceptions are reported here, and
                    // the method returns early.
                    if (error instanceof IOException) {
                        throw error;
                    }
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onException(error);
                    }
                    return;
                }
            } else { // 未开启SSL加密功能时
                socket = new Socket();
                socket.connect(shortAddress, 30 * 1000);
            }
            // A read timeout of 30 seconds, matching the connect timeout, bounds the blocking read
            // in readResponse.
            socket.setSoTimeout(30 * 1000);
            writePage(page, socket);
            readResponse(socket);
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, "短连接发送请求失败" + e + " command：%s,data：%s", page.getCommand(), page.getMsgBody());
            if (callback != null) {
                callback.onException(e);
            }
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
