/*
 * Turns calls from the push code into EventBus events and handles them again on asynchronous
 * subscriber threads, so callers never block on socket or parsing work. MessageEvent type 1 routes
 * inbound frames by command, type 2 starts the login, type 4 builds an outbound page through
 * MessageFactory and sends it through LongLinkClient, and type 5 reacts to a network change.
 * CustomerEvent type 6 connects and type 7 tears the link down and reconnects, while
 * ConnectedEvent type 9 broadcasts the link state to the app. Handlers often queue further events,
 * such as the login after a connect, so most steps pass through the same executor and EventBus.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.constant.Command;
import com.jd.push.common.constant.Constants;
import com.jd.push.common.eventbus.EventBus;
import com.jd.push.common.eventbus.Subscribe;
import com.jd.push.common.eventbus.ThreadMode;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.weltetia.jdpush_new.connect.ConnectStateManager;
import com.weltetia.jdpush_new.connect.LongLinkClient;
import com.weltetia.jdpush_new.entity.ConnectedEvent;
import com.weltetia.jdpush_new.entity.CustomerEvent;
import com.weltetia.jdpush_new.entity.MessageEvent;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;
import com.weltetia.jdpush_new.message.MessageFactory;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、网络改变，重新建立连接
 * 2、连接成功，发送登录请求
 * 3、心跳消息发送
 * 4、消息接收
 * 5、消息应答
 * 6、初始化服务
 * 7、应答消息到来
 *
 *
 *  type:
 *      1：消息接收
 *      2：连接成功事件
 *      4: 发送消息内容
 *      5: 网络状态改变
 *      6：初始化服务
 *      7：断开并重新建立连接
 *      9：发送长链接状态广播
 */
public class JDPushEventHandler {
    private static final String TAG = JDPushEventHandler.class.getSimpleName();
    private static JDPushEventHandler handler;
    /**
     * A single-thread executor, so events are posted to the EventBus one at a time and in the
     * order the send methods were called.
     */
    private ExecutorService mPostMsgPool;
    public JDPushEventHandler(){
        mPostMsgPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Creates the instance on the first call; register and unregister act on the instance stored
     * here, not on this.
     */
    public static JDPushEventHandler getInstance(){
        if(handler == null){
            handler = new JDPushEventHandler();
        }
        return handler;
    }


    /**
     * Posts a MessageEvent with no body; the post runs on the executor thread, so the caller
     * returns at once.
     */
    public void sendJDMessage(final int type, final short command,final Context context){
        mPostMsgPool.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent(type, command, null, context));
            }
        });
    }


    public void sendJDMessage(final int type, final short command, final String message, final Context context){
        mPostMsgPool.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent(type, command, message, context));
            }
        });
    }


    /**
     * The command defaults to 0 and the body to null, which only the types that ignore the command
     * should use.
     */
    public void sendJDMessage(final int type, final Context context){
        mPostMsgPool.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent(type,(short)0, null, context));
            }
        });
    }


    public void sendJDMessage(final int type,final String message, final Context context){
        mPostMsgPool.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent(type,(short)0, message, context));
            }
        });
    }

    /**
     * CustomerEvent is handled by the second onEventAsync, which knows types 6 and 7.
     */
    public void sentCustomerEvent(final int type, final Context context){
        mPostMsgPool.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CustomerEvent(type,context));
            }
        });
    }

    /**
     * ConnectedEvent is handled by the third onEventAsync, which knows only type 9.
     */
    public void sentConnectedEvent(final int type,final Context context){
        mPostMsgPool.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ConnectedEvent(type,context));
            }
        });
    }
    /**
     * The isRegistered check keeps repeated calls from registering the same subscriber twice.
     */
    public void register(){
        if (!EventBus.getDefault().isRegistered(handler)) {
            EventBus.getDefault().register(handler);
        }
    }

    public void unregister(){
        EventBus.getDefault().unregister(handler);
    }


    /**
     * ASYNC mode runs this on an EventBus background thread, separate from the executor that
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
        public void onEventAsync(final MessageEvent event)  {
            int type = event.getAction();
            final short command = event.getCommand();
            final String msg = event.getMsgData();
            final Context context = event.getConetxt();
            switch (type) {
                case 1:
                    //handle response data
                    PushMessageHandler messageHandler = PushMessageHandler.getInstance();
                    // Commands that Command does not accept as receivable are logged and dropped
                    // before the inner switch.
                    if (!Command.isValidRecCommand(command)) {
                        messageHandler.logger.e(PushMessageHandler.tag, "ERROR:无效指令,command:%s,msg:%s", command, msg);
                        break;
                    }
                    switch (command) {
                        //自建通道请求回执
                        case 2002:
                            // An empty body leaves the connection state unchanged.
                            if (!TextUtils.isEmpty(msg)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    // optInt returns 0 when the code key is missing, so a reply
                                    // without a code is treated as success.
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        LogUtils.getInstance().e(PushMessageHandler.tag, "自建通道长连接建立成功");
                                        final int idleTime = jsonObject.optInt("idleTime");
                                        ConnectStateManager connectState = ConnectStateManager.getInstance();
                                        // The server interval replaces the current one only above
                                        // 10: 30 gives 30, while 5 or a missing key (read as 0)
                                        // keeps the existing value.
                                        if (idleTime > 10) {
                                            connectState.idleTime = idleTime;
                                            PushLog.e(ConnectStateManager.TAG, "设置心跳间隔时间=" + connectState.idleTime);
                                        }
                                        ConnectStateManager.getInstance().setConnected(true);
                                        PushMessageHandler.sendChannelBroadcast(context);
                                    } else {
                                        // Any nonzero code closes the link instead of marking it
                                        // connected.
                                        messageHandler.logger.e(PushMessageHandler.tag, "app login fail, close connection");
                                        LongLinkClient.getInstance().disconnect();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON neither marks the link connected nor closes
                                    // it.
                                    e.printStackTrace();
                                }
                            }
                            break;
                        //收到心跳的回执
                        case 2004:
                            messageHandler.logger.i(PushMessageHandler.tag, "收到心跳回执");
                            // Both heartbeat counters drop by one per receipt; the global one is
                            // checked in the type 4 heartbeat branch below.
                            Constants.JD_PUSH_HEART_TIME--;
                            ConnectStateManager stateManager = ConnectStateManager.getInstance();
                            PushLog.d("收到心跳回执");
                            stateManager.heartbeatCount--;
                            // Resetting and then scheduling restarts the heartbeat timing from
                            // this receipt.
                            stateManager.resetHeartbeat();
                            stateManager.scheduleHeartbeat();
                            Future timeoutFuture = stateManager.timeoutFuture;
                            // cancel(false) stops a pending timeout task without interrupting one
                            // that is already running, and clearing the field keeps a later
                            // receipt from cancelling it again.
                            if (timeoutFuture != null) {
                                timeoutFuture.cancel(false);
                                stateManager.timeoutFuture = null;
                            }
                            break;
                        // Each of these three commands goes to a parse method that answers with
                        // its own ack command: 2006, 2008 or 2010.
                        case 2005:
                            PushMessageHandler.parseAndDispatch(context, msg, command);
                            break;
                        case 2007:
                            PushMessageHandler.parseAndDispatchSafely(context, msg, command);
                            break;
                        case 2009:
                            PushMessageHandler.parseAndDispatchTracked(context, msg, command);
                            break;
                        default:
                            break;
                    }
                    break;
                // A successful connect only queues the login; the page is built and sent by the
                // type 4 branch.
                case 2:
                    connectSuccess(context);
                    break;
                case 4:
                    // The page stays null for rejected commands and for accepted ones not listed
                    // below, so nothing is sent for them.
                    MessagePage messagePage = null;
                    TagLogger tagLogger = TagLogger.getInstance();
                    LogUtils.getInstance().d(TagLogger.tag, command + "-------packageMessage:" + msg);
                    if (!Command.isValidSendCommand(command)) {
                        tagLogger.logger.e(TagLogger.tag, "无效的指令");
                    } else if (command == 2010) {
                        messagePage = MessageFactory.feedbackPage(context, PushMsg.parseJson(msg));
                    } else if (command == 2008) {
                        messagePage = MessageFactory.ackPage(context, PushMsg.parseJson(msg));
                    } else if (command == 2006) {
                        messagePage = MessageFactory.receiptPage(context, PushMsg.parseJson(msg));
                    } else if (command == 2003) {
                        messagePage = MessageFactory.heartbeatPage();
                    } else if (command == 2001) {
                        messagePage = MessageFactory.loginPage(context);
                    }
                    if (command == 2003) {
                        // With the counter at 2 or more, a reconnect is started and break leaves
                        // this case without sending the heartbeat; at 1 the heartbeat is sent.
                        if (Constants.JD_PUSH_HEART_TIME >= 2) {
                            tagLogger.logger.e(TagLogger.tag, "JD_PUSH_HEART_TIME...connect");
                            LongLinkClient.getInstance().connect(context);
                            break;
                        }
                        if(null != messagePage) {
                            LongLinkClient.getInstance().send(context, messagePage);
                        }
                    } else {
                        // Every other built page is sent without a counter check.
                        if (null != messagePage) {
                            LongLinkClient.getInstance().send(context, messagePage);
                        }
                    }
                    break;
                case 5:
                    netWorkChanged(context);
                    break;
                default:
                    break;
            }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final CustomerEvent event){
        int type = event.getAction();
        Context context = event.getConetxt();
        switch (type){
            case 6:
                initService(context);
                break;
            case 7:
                //断开当前连接并重新连接
                LongLinkClient client = LongLinkClient.getInstance();
                // shutdownNow interrupts tasks running on the old executor and discards the queued
                // ones.
                client.connectExecutor.shutdownNow();
                client.running = false;
                // Closing the socket makes any thread blocked in I/O on it fail with an exception,
                // which frees a blocked reader.
                Socket socket = LongLinkClient.socket;
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        client.logger.e(LongLinkClient.TAG, e);
                    }
                }
                // A shut-down executor accepts no new tasks, so a fresh one is installed before
                // connect is called.
                client.connectExecutor = Executors.newSingleThreadExecutor();
                ConnectStateManager.getInstance().setConnected(false);
                client.connect(context);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final ConnectedEvent event){
        int type  = event.getAction();
        Context context = event.getContext();
        // The broadcast value is "1" or "0", taken from LongLinkClient's connected field.
        boolean isConn = LongLinkClient.getInstance().connected;
        String connected = isConn ? "1" : "0";
        switch (type){
            // Only type 9 is handled; other types are ignored.
            case 9:
                PushMessageUtil.sendMsgToAppBroadcast(context, 10, 7, connected);
        }
    }

    private void connectSuccess(Context context) {
        // Queues the login command as a type 4 event, so it passes through the same ordered
        // executor as every other send.
        JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2001, null, context);
    }

    private void initService(Context context) {
        //开启服务
        LogUtils.getInstance().e(TAG, "initService...connect");
        // Starting the service means starting a connect.
        LongLinkClient.getInstance().connect(context);
    }

    private void netWorkChanged(Context context) {
        String currentNetworkType = BaseInfo.getNetworkType();
            LogUtils.getInstance().e(TAG, "netWorkChanged，current type:" + currentNetworkType);
        // With no network the link is only marked disconnected and no connect is tried; any other
        // network type starts a connect.
        if (currentNetworkType.equals("none")) {
            ConnectStateManager.getInstance().setConnected(false);
        } else {
            //需要重新建立connect
            LongLinkClient.getInstance().connect(context);
        }
    }

}
