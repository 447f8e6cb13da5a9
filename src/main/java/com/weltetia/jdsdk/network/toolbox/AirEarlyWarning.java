/*
 * Records warning events as bits in a 16-bit mask and forwards each recorded event to a background
 * handler thread, which reports it to the HTTP engine's exception-report delegate. The one
 * instance is created eagerly in the nested holder class. Call launch() before record() for
 * reports to be sent: until then record() still sets the bit but drops the message, because the
 * handler is null.
 */
package com.weltetia.jdsdk.network.toolbox;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.sdk.oklog.OKLog;

/**
 * 空中预警器
 * <p>
 * 当引擎在特定情况发生时, 会记录作为预警
 */
public class AirEarlyWarning {

    public static final String TAG = "AirEarlyWarning";

    public static final int EVENT_1 = 1;
    public static final int EVENT_2 = 2;
    public static final int EVENT_3 = 3;
    public static final int EVENT_4 = 4;
    public static final int EVENT_5 = 5;
    public static final int EVENT_6 = 6;
    public static final int EVENT_7 = 7;
    public static final int EVENT_8 = 8;
    public static final int EVENT_9 = 9;

    public static class Singleton {
        private static AirEarlyWarning instance = new AirEarlyWarning();

        private Singleton() {
        }
    }

    public static AirEarlyWarning getInstance() {
        return Singleton.instance;
    }

    /**
     * 预警状态
     */
    private short waringValue;
    /**
     * 是否启动
     */
    private boolean hasLaunch;
    /**
     * 异步线程
     */
    private HandlerThread mHandlerThread;
    /**
     * 消息处理器
     */
    private Handler mMsgHandler;
    /**
     * 回调函数
     */
    private Handler.Callback mCallback;

    public short getWaringValue() {
        return waringValue;
    }

    private AirEarlyWarning() {

    }

    /**
     * 启动预警器
     */
    public synchronized void launch() {
        if (hasLaunch && OKLog.D) {
            OKLog.e(TAG, "AEW has already launch");
        }

        // Each call builds a new thread, callback and handler, replacing the previous references
        // even when the instance is already launched.
        mHandlerThread = new HandlerThread("AEW-Thread");
        mHandlerThread.start();
        mCallback = new InnerCallback();
        mMsgHandler = new Handler(mHandlerThread.getLooper(), mCallback);

        hasLaunch = true;
    }

    /**
     * 记录警告信息, 参数为事件
     *
     * @param event  事件编号
     * @param detail 事件详情
     */
    public void record(int event, String detail) {
        try {
            // The bit is set on the caller's thread before the message is queued. Events outside
            // 1..16 set no bit, but their message is still sent.
            setWarningState(event, true);

            Message msg = Message.obtain();
            msg.what = event;
            // A null or empty detail becomes "", so the String cast in handleMessage always
            // receives a String.
            msg.obj = TextUtils.isEmpty(detail) ? "" : detail;
            // Reading the field once means the null check and the send use the same handler, even
            // if launch() replaces the field in between.
            Handler handler = mMsgHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 设置预警状态, 事件支持 [1,16]
     *
     * @param event 事件编号
     * @param state 是否置位
     */
    public void setWarningState(int event, boolean state) {
        if (event < 1) return;
        if (event > 16) return;

        int offset = event - 1;
        // Event 3 gives offset 2 and flag 4. Event 16 gives 1<<15 = 32768, which the short cast
        // turns into -32768, so getWaringValue() is negative whenever event 16 is set.
        short flag = (short) (1 << offset);

        try {
            if (state) {
                this.waringValue |= flag;
            } else {
                this.waringValue &= ~flag;
            }

            if (OKLog.D) {
                OKLog.d(TAG, "setWarningState event: " + event + " ,state: " + state + ", waringValue: " + waringValue);
            }
        } catch (Throwable e) {
        }
    }

    public static class InnerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            int what = msg.what;
            String detail = (String) msg.obj;
            if (OKLog.D) {
                OKLog.d(TAG, "handle message type: " + what + ",detail: " + detail);
            }

            // A message with what 3 is reported as "EVENT_3".
            String event = String.format("EVENT_%d", what);
            if (JDHttpTookit.getEngine() != null) {
                JDHttpTookit.getEngine().getExceptionReportDelegate().reportAEWEvent(event, detail);
            }
            // Returning false lets the Handler also run its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    }
}
