package com.jd.push;

import android.text.TextUtils;

import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 处理注册状态
 */
public class RegisterStatusManager {
    private static RegisterStatusManager instance;
    /**
     * A single thread runs both timeout tasks one after another, off the caller's thread.
     */
    private final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    /**
     * Never reassigned, so every callback receives this same object, mutated in place and carrying
     * the latest fields of both sides.
     */
    private RegisterStatus registerStatus = new RegisterStatus();
    /**
     * Pending timeout handles; null before init and after fireCallback has cancelled them.
     */
    private ScheduledFuture jdChannelTimeoutTask;
    private ScheduledFuture romChannelTimeoutTask;

    private RegisterStatusManager() {

    }

    /**
     * When the timeout task itself triggered this call, cancel(false) on its own running future
     * does not interrupt it; the call only clears the field.
     */
    private void fireCallback(boolean haveResultForRom) {
        // The callback is optional; without one the status still updates and the timeout is still
        // cancelled.
        if (JDPushManager.getCallback() != null) {
            JDPushManager.getCallback().onRegisterStatus(haveResultForRom, registerStatus);
        }

        if (haveResultForRom) {
            if (romChannelTimeoutTask != null) {
                romChannelTimeoutTask.cancel(false);//已回调，取消超时任务
                romChannelTimeoutTask = null;
            }
        } else {
            if (jdChannelTimeoutTask != null) {
                jdChannelTimeoutTask.cancel(false);//已回调，取消超时任务
                jdChannelTimeoutTask = null;
            }
        }
    }

    public static RegisterStatusManager getInstance() {
        if (instance == null) {
            synchronized (RegisterStatusManager.class) {
                if (instance == null) {
                    instance = new RegisterStatusManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        PushChannel romChannel = JDPushManager.getRomChannel();
        if (romChannel != null) {
            // When no rom channel exists, haveRomChannel stays false and no rom timeout is armed,
            // so rom reports come only from explicit onRomChannel* calls.
            registerStatus.haveRomChannel = true;
            registerStatus.romChannelId = romChannel.getChannelId();
            registerStatus.romChannelVersion = romChannel.getChannelVersion();

            romChannelTimeoutTask = EXECUTOR.schedule(new Runnable() {
                @Override
                public void run() {
                    onRomChannelTimeout();
                }
            }, 15, TimeUnit.SECONDS);
        }

        // getJDChannel() is dereferenced directly, so it must return a channel by the time init
        // runs.
        registerStatus.jdChannelVersion = JDPushManager.getJDChannel().getChannelVersion();
        // Example: if onJDChannelSuccess arrives at 3 s, fireCallback(false) cancels this task and
        // no timeout report follows; with no result by 15 s, onJDChannelTimeout reports
        // jdChannelIsTimeout = true.
        jdChannelTimeoutTask = EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                onJDChannelTimeout();
            }
        }, 15, TimeUnit.SECONDS);
    }

    public void onJDChannelException(String exceptionInfo) {
        PushLog.e("callback: jd channel exception");
        registerStatus.jdChannelExceptionInfo = exceptionInfo;
        registerStatus.jdChannelIsTimeout = false;
        fireCallback(false);
    }

    public void onJDChannelSuccess(String dt) {
        // Only the first non-empty token is reported; later successes, even with a different dt,
        // are dropped. An empty dt leaves the field empty, so the next success still reports.
        if (TextUtils.isEmpty(registerStatus.jdChannelDT)) {//如果本次调用前不存在数据，则回调，否则不回调
            PushLog.e("callback: jd channel success");
            registerStatus.jdChannelDT = dt;
            registerStatus.jdChannelIsTimeout = false;
            registerStatus.jdChannelExceptionInfo = null;
            fireCallback(false);
        } else {
            PushLog.e("already callback jd channel success, skip~");
        }
    }

    public void onJDChannelTimeout() {
        PushLog.e("callback: jd channel timeout");
        registerStatus.jdChannelIsTimeout = true;
        registerStatus.jdChannelExceptionInfo = null;
        fireCallback(false);
    }

    /**
     * An error code replaces any earlier exception, and the timeout flag is cleared.
     */
    public void onRomChannelErrorCode(String errorCode) {
        PushLog.e("callback: rom channel error code : " + errorCode);
        registerStatus.romChannelReturnCode = errorCode;
        registerStatus.romChannelIsTimeout = false;
        registerStatus.romChannelException = null;
        fireCallback(true);
    }

    public void onRomChannelException(Throwable throwable) {
        PushLog.e("callback: rom channel exception");
        registerStatus.romChannelException = throwable;
        registerStatus.romChannelIsTimeout = false;
        // The return code is reset to an empty string, not null.
        registerStatus.romChannelReturnCode = "";
        fireCallback(true);
    }

    /**
     * Unlike onJDChannelSuccess, every rom success reports, with no duplicate check.
     */
    public void onRomChannelSuccess(String dt) {
        PushLog.e("callback: rom channel success");
        registerStatus.romChannelDT = dt;
        registerStatus.romChannelIsTimeout = false;
        registerStatus.romChannelException = null;
        registerStatus.romChannelReturnCode = "";
        fireCallback(true);
    }

    public void onRomChannelTimeout() {
        PushLog.e("callback: rom channel timeout");
        registerStatus.romChannelIsTimeout = true;
        registerStatus.romChannelException = null;
        registerStatus.romChannelReturnCode = "";
        fireCallback(true);
    }

    /**
     * 将注册信息发给主进程
     */
    public void sendRegisterInfoToMainProc(String info) {
        // Needs JDPushManager's config to be set, since its context is used for the broadcast.
        PushMessageUtil.sendMsgToAppBroadcast(JDPushManager.getConfig().getContext(), 13, 7, info);
    }
}
