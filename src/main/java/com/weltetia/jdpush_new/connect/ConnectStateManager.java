/*
 * Holds the long connection's login state and drives its heartbeat and heartbeat timeout on one
 * scheduler thread. setConnected cancels both pending timers, and on a login it resets the counter
 * and schedules a heartbeat. When that heartbeat fires, sendHeartbeat sends command 2003 through
 * JDPushEventHandler and arms a 30-second timeout, which disconnects and reconnects
 * LongLinkClient. Each scheduled heartbeat fires once, so the next one needs another call to
 * scheduleHeartbeat. Every method that touches the futures is synchronized on the single shared
 * instance.
 */
package com.weltetia.jdpush_new.connect;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.PushLog;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 登录状态与心跳：登录成功后每 idleTime 秒发一次心跳(2003)，收到回执(2004)后重新计时；
 * 发出心跳后 timeout 秒内没有回执则断开重连
 */
public class ConnectStateManager {
    public static final String TAG = "ConnectStateManager";
    private static final ConnectStateManager instance = new ConnectStateManager();
    private static final int HEARTBEAT_TIMEOUT_SECONDS = 30;

    /**
     * A single thread runs both the heartbeat and the timeout tasks, so the two never run at the
     * same time.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public boolean connected;
    /**
     * 心跳间隔（秒），登录回执中 idleTime 大于 10 时采用
     */
    public int idleTime = 60;
    /**
     * Heartbeats sent since the last setConnected(true); it is reset to 0 there and raised by one
     * in sendHeartbeat.
     */
    public int heartbeatCount;
    public Future heartbeatFuture;
    public Future timeoutFuture;

    public static ConnectStateManager getInstance() {
        return instance;
    }

    /**
     * Any state change first cancels both timers with cancel(false), which does not interrupt a
     * task already running. A logout therefore leaves nothing scheduled.
     */
    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
        resetHeartbeat();
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
            timeoutFuture = null;
        }
        if (connected) {
            heartbeatCount = 0;
            scheduleHeartbeat();
        }
    }

    public synchronized void resetHeartbeat() {
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(false);
            heartbeatFuture = null;
        }
    }

    /**
     * Schedules one heartbeat idleTime seconds from now, 60 by default, and replaces
     * heartbeatFuture. Cancel a pending one first through resetHeartbeat, as setConnected does.
     */
    public synchronized void scheduleHeartbeat() {
        heartbeatFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, idleTime, TimeUnit.SECONDS);
    }

    /**
     * The context is captured here so the timeout task can reconnect with it later.
     */
    private synchronized void sendHeartbeat() {
        final Context context = JDPushManager.getConfig().getContext();
        heartbeatCount++;
        PushLog.d(TAG, "发送心跳");
        JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2003, context);
        // A pending timeout is kept, so it counts from the first unanswered heartbeat; within this
        // class only setConnected clears it.
        if (timeoutFuture == null) {
            timeoutFuture = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    PushLog.e(TAG, "心跳超时，重新连接");
                    LongLinkClient.getInstance().disconnect();
                    LongLinkClient.getInstance().connect(context);
                }
            }, HEARTBEAT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
    }
}
