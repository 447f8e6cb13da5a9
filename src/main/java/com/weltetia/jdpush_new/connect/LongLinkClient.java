/*
 * Keeps one long-lived socket to the push server and reads commands from it. connect queues a
 * ConnectThread on a single-thread executor, and that thread runs handleSocket. handleSocket
 * builds a plain or SSL socket, connects with a 30-second timeout, and on failure waits by a
 * growing backoff before retrying. On success it blocks in receiveLoop, which parses frames and
 * forwards valid commands to JDPushEventHandler. send queues writes to PushSocketWriter on a
 * separate executor. disconnect clears running, wakes any backoff wait and closes the socket.
 */
package com.weltetia.jdpush_new.connect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.push.JDPushManager;
import com.jd.push.RegisterStatusManager;
import com.jd.push.common.constant.Command;
import com.jd.push.common.constant.Constants;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.SocketHelper;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.ssl.SSLSocketAssistant;
import com.weltetia.jdpush_new.ssl.SSLSocketException;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

/**
 * Socket连接
 */
public class LongLinkClient
{

    public static final String TAG = "b";

    public static LongLinkClient instance;

    public ConnectThread connectThread;

    /**
     * Static, so getSocket can return the current connection without the instance; handleSocket
     * replaces it on each attempt.
     */
    public static Socket socket;

    /**
     * Set true when handleSocket starts and false by disconnect; the reconnect loop exits once it
     * is false.
     */
    public boolean running;

    /**
     * Position in the backoff table of handleSocket; reset to 0 after each successful connection.
     */
    public static int retryCount;

    /**
     * Monitor for the backoff wait; connect and disconnect call notifyAll on it to end the wait
     * early.
     */
    public final String lock = "flag";

    /**
     * True from a successful connect until receiveLoop ends; handleSocket breaks out at once if it
     * is already true.
     */
    public boolean connected = false;

    /**
     * True only while handleSocket sleeps in its backoff wait; connect uses it to wake that wait
     * instead of queueing another attempt.
     */
    public boolean waiting = false;

    /**
     * Connecting and sending use separate single-thread executors, so a blocked receiveLoop never
     * stalls sends, and sends run in the order they were submitted.
     */
    public ExecutorService connectExecutor = Executors.newSingleThreadExecutor();

    public ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    public LogUtils logger;

    public LongLinkClient()
    {
        logger = LogUtils.getInstance();
    }

    public static LongLinkClient getInstance()
    {
        if (instance == null)
        {
            synchronized (LongLinkClient.class)
            {
                if (instance == null)
                {
                    instance = new LongLinkClient();
                }
            }
        }

        return instance;
    }

    public final void send(Context context, MessagePage msg)
    {
        sendExecutor.execute(new SendTask(context, msg));
    }

    /**
     * While a backoff wait is in progress, this wakes it so the retry happens now. Otherwise a new
     * ConnectThread is queued, and it only runs after any current handleSocket has returned.
     */
    public final void connect(Context context)
    {
        logger.e(TAG, "开始链接PushSocket,connect");
        if (waiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
            return;
        }
        connectThread = new ConnectThread(context);
        connectExecutor.execute(connectThread);
    }

    /**
     * Closing the socket makes the blocking read in receiveLoop fail and return; the loop in
     * handleSocket then sees running false and exits.
     */
    public final void disconnect()
    {
        running = false;
        if (waiting)
        {
            synchronized (lock)
            {
                lock.notifyAll();
            }
        }
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                logger.e(TAG, e);
            }
        }

        ConnectStateManager.getInstance().setConnected(false);
    }

    public final class SendTask implements Runnable
    {

        public Context context;

        public MessagePage page;

        public SendTask(Context context, MessagePage page)
        {
            this.context = context;
            this.page = page;
        }

        @Override
        public final void run()
        {
            PushSocketWriter.getInstance().send(context, page);
        }
    }

    /**
     * Although it extends Thread, it is handed to connectExecutor, so only its run method is used,
     * on the executor's thread.
     */
    public final class ConnectThread extends Thread
    {

        public Context context;

        public ConnectThread(Context context)
        {
            this.context = context;
        }

        @Override
        public final void run()
        {
            handleSocket(LongLinkClient.this, context);
        }

    }

    /**
     * 将建立Socket、连接Socket写到一个方法里，以便在后面线程中自动重连或者一开始连接不上后重连
     *
     * @param context
     */
    public static void handleSocket(LongLinkClient client, Context context)
    {
        // Each pass through the loop closes any old socket, checks the network, opens a fresh
        // socket, and then either backs off or blocks in receiveLoop until the connection drops.
        client.logger.e(TAG, "handleSocket");
        client.running = true;
        while (client.running)
        {
            client.logger.e(TAG, "handleSocket,isConnected=" + client.connected);
            if (client.connected)
            {
                break;
            }

            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                    client.logger.e(TAG, e.toString());
                }

                socket = null;
            }

            try
            {
                // With no network, the method returns without scheduling a retry; only a later
                // call to connect starts another attempt.
                if (BaseInfo.getNetworkType().equals("none"))
                {
                    //当网络为“none”时，不进行长连接的创建；
                    client.logger.e(TAG, "网络不可用,放弃创建长连接");
                    RegisterStatusManager.getInstance().sendRegisterInfoToMainProc("网络不可用");
                    return;
                }

                // 与服务器建立连接
                client.logger.d(TAG, "创建Socket链接 》》》》》》");

                if (socket != null)
                {
                    client.logger.d(TAG, "创建Socket链接，》》》》》》关闭现有链接");
                    socket.close();
                    socket = null;
                }

                // The SSL setting decides both the socket type here and the connect path below, so
                // the two branches must stay in step.
                if (!JDPushManager.getConfig().isSslEnabled())
                {
                    LogUtils.getInstance().d(TAG, "不使用SSL");
                    socket = new Socket();
                }
                else
                {
                    LogUtils.getInstance().d(TAG, "使用SSL");
                    try
                    {
                        socket = SSLSocketAssistant.createSSLSocket();
                    }
                    catch (SSLSocketException e)
                    {
                        e.printStackTrace();
                        client.logger.e(TAG, "创建Socket链接失败");
                    }
                }

                SocketAddress inetSocketAddress = SocketHelper.getInstance().getLongAddress(context);

                if (!JDPushManager.getConfig().isSslEnabled())
                {
                    socket.connect(inetSocketAddress, 30 * 1000);
                }
                else
                {
                    // The host name checked during the SSL connect is the configured longConnHost,
                    // or Constants.PUSH_HOST_LONG_LINK when that is empty.
                    String verifyHost = JDPushManager.getConfig().longConnHost;
                    if (TextUtils.isEmpty(JDPushManager.getConfig().longConnHost))
                    {
                        verifyHost = Constants.PUSH_HOST_LONG_LINK;
                    }
                    SSLSocketAssistant.connect((SSLSocket) socket, inetSocketAddress, 30 * 1000, verifyHost);
                }

                socket.setKeepAlive(false);
            }
            catch (Exception e)
            {
                client.logger.e(TAG, "创建Socket异常，Exception: %s", e.toString());
                RegisterStatusManager.getInstance().sendRegisterInfoToMainProc(Log.getStackTraceString(e));

                // Backoff example: retryCount 0 waits 3000 ms and moves to 1; then 10 s, 60 s, 180
                // s, 300 s and 420 s. At 6, the count stays at 6 and each further failure waits
                // 600 s.
                int waitTime = 0;
                if (retryCount >= 0 && retryCount <= 6)
                {
                    switch (retryCount)
                    {
                    case 0:
                        retryCount++;
                        waitTime = 3000;
                        break;
                    case 1:
                        retryCount++;
                        waitTime = 10000;
                        break;
                    case 2:
                        retryCount++;
                        waitTime = 60000;
                        break;
                    case 3:
                        retryCount++;
                        waitTime = 180000;
                        break;
                    case 4:
                        retryCount++;
                        waitTime = 300000;
                        break;
                    case 5:
                        retryCount++;
                        waitTime = 420000;
                        break;
                    case 6:
                        waitTime = 600000;
                        break;
                    }
                }

                try
                {
                    // The wait ends on timeout or on notifyAll from connect or disconnect; the
                    // next pass then rechecks running.
                    client.waiting = true;
                    synchronized (client.lock)
                    {
                        client.lock.wait(waitTime);
                    }
                    client.waiting = false;
                }
                catch (InterruptedException e0)
                {
                    e0.printStackTrace();
                }

                continue;
            }

            client.logger.d(TAG, "Socket链接成功!");
            // A good connection resets the backoff and the heartbeat counter that heartbeatPage
            // increments.
            retryCount = 0;
            client.connected = true;
            Constants.JD_PUSH_HEART_TIME = 0;

            JDPushEventHandler.getInstance().sendJDMessage(2, context);

            // Blocks until the socket closes or a read fails; receiveLoop then leaves connected
            // false, so the loop reconnects if running is still true.
            client.receiveLoop(context);

            try
            {
                // An interrupt during this short pause ends the loop instead of reconnecting.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                break;
            }

        }
    }

    /**
     * 接受服务器命令
     *
     * @param context
     */
    public final void receiveLoop(Context context)
    {
        try
        {
            // Reads frames until the socket is closed; any failure ends the method, and the
            // finally block marks the client disconnected.
            if (socket != null)
            {
                DataInputStream in = new DataInputStream(socket.getInputStream());

                while (!socket.isClosed())
                {
                    // Frame layout: a 2-byte unsigned length that counts the 4 header bytes, a
                    // 2-byte command, then len-4 bytes of UTF-8 body. For example, len 10 carries
                    // a 6-byte body. A len below 4 fails on the array size and is handled by the
                    // Throwable catch.
                    int len = in.readUnsignedShort();
                    short cmd = in.readShort();
                    byte[] data = new byte[len - 4];
                    in.readFully(data);
                    String msg = new String(data, "UTF-8");
                    MessagePage page = new MessagePage(cmd, msg);

                    logger.e(TAG, "收到长链接应答 command：%s,data：%s", cmd, msg);

                    // Commands that fail Command.isValidRecCommand are logged and dropped, and the
                    // connection stays open.
                    if (Command.isValidRecCommand(page.getCommand()))
                    {
                        JDPushEventHandler.getInstance().sendJDMessage(
                                1, page.getCommand(), page.getMsgBody(), context);
                    }
                    else
                    {
                        logger.e(TAG, "不合法的command  111111111 ");
                    }
                }
            }
        }
        catch (IOException e)
        {
            LogUtils.getInstance().e(TAG, "socket出现异常：" + e.toString());
        }
        catch (Throwable e)
        {
            LogUtils.getInstance().e(TAG, "不合法的command   2222222222222 " + e.getLocalizedMessage());
            RegisterStatusManager.getInstance().sendRegisterInfoToMainProc(Log.getStackTraceString(e));
        }
        finally
        {
            // Clearing connected here lets handleSocket start a new connection after any exit from
            // this method.
            connected = false;
        }
    }

    public static Socket getSocket()
    {
        return socket;
    }
}
