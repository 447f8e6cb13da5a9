/*
 * Runs a FIFO queue of scene-switch and delay-only messages one at a time: the head notifies the
 * listener if it is a scene switch, then holds the queue for its delay until a main-looper Handler
 * removes it and the next entry starts. Posting onto an empty queue starts processing at once on
 * the posting thread; later entries start from handleMessage on the main thread. For example,
 * posting scene 3 and scene 5 at 300 ms each reports 3 at once and 5 about 300 ms later.
 */
package com.weltetia.common.unification.pagenumswitch.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分发管理类
 */
public class PageNumSwitchScenesMessageManager {

    public Handler handler;
    public OnScenesAnimListener listener;
    public final List<ScenesMessage> messages = new ArrayList<>();

    public interface OnScenesAnimListener {
        void onScenesChanged(int scenesId, int duration);
    }

    public final void initHandler() {
        //消息处理
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!(msg.obj instanceof ScenesMessage)) return;
                removeMessage((ScenesMessage) msg.obj);
            }
        };
    }

    public static PageNumSwitchScenesMessageManager create() {
        return new PageNumSwitchScenesMessageManager();
    }

    public PageNumSwitchScenesMessageManager() {
        initHandler();
    }

    public static void onMessageHandled(PageNumSwitchScenesMessageManager manager, ScenesMessage message) {
        manager.removeMessage(message);
    }

    /**
     * 清除所有消息
     */
    public void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /**
     * 添加消息到队列中
     *
     * @param scenesId 切换到新场景的id
     * @param duration 动画时长
     */
    public void postMessage(int scenesId, int duration) {
        synchronized (messages) {
            ScenesMessage message = new ScenesMessage(scenesId, duration);
            messages.add(message);
            // Only when this is the sole entry; otherwise the running head reaches it after
            // earlier entries finish.
            if (messages.size() - 1 == 0) {
                processNextMessage();
            }
        }
    }

    /**
     * 添加仅用于延迟的消息
     */
    public void postTypedMessage(int duartion) {
        synchronized (messages) {
            ScenesMessage message = ScenesMessage.ofDelay(duartion);
            messages.add(message);
            if (messages.size() - 1 == 0) {
                processNextMessage();
            }
        }
    }

    public final void removeMessage(ScenesMessage message) {
        synchronized (messages) {
            // indexOf matches by identity because ScenesMessage does not override equals; a
            // handler message left over for an entry already cleared or removed finds -1 and does
            // nothing.
            int index = messages.indexOf(message);
            if (index < 0) return;
            removeMessageAt(index);
        }
    }

    /**
     * 移除消息
     */
    public final void removeMessageAt(int index) {
        // Callers must hold the messages lock. Removing any entry, not only the head, reruns
        // processNextMessage on the head, which notifies again and restarts its delay.
        messages.remove(index);
        if (messages.size() > 0) processNextMessage();
    }

    /**
     * 处理队首消息：若为场景切换消息则通知监听器，并按时长延迟调度
     */
    public final void processNextMessage() {
        // Requires a non-empty queue and the lock held; the listener is called while the lock is
        // held.
        ScenesMessage current = messages.get(0);
        if (listener != null && current.isIdle()) {
            listener.onScenesChanged(current.getScenesId(current), current.getDelay(current));
        }
        scheduleMessage(current);
    }

    /**
     * 延迟发送消息，到时后移除并处理下一条
     */
    public final void scheduleMessage(ScenesMessage message) {
        // Drops any pending handler message for the same entry, so rescheduling never delivers it
        // twice.
        handler.removeCallbacksAndMessages(message);
        Message msg = Message.obtain(handler, 0, message);
        long delay = ScenesMessage.getDelay(message);
        handler.sendMessageDelayed(msg, delay);
    }


    /**
     * 设置场景切换监听
     */
    public void setOnScenesAnimListener(OnScenesAnimListener listener) {
        this.listener = listener;
    }


    /**
     * 消息封装
     */
    public static final class ScenesMessage {
        public int delay;
        public byte state;
        public int scenesId;

        public ScenesMessage(byte state, int delay) {
            this.delay = delay;
            this.state = state;
        }

        public ScenesMessage(int scenesId, int delay) {
            this.state = 0;
            this.scenesId = scenesId;
            this.delay = delay;
        }

        public static ScenesMessage ofDelay(int delay) {
            // The byte cast selects the state constructor: state 1 marks a delay-only message, and
            // scenesId stays 0.
            return new ScenesMessage((byte) 1, delay);
        }

        public static int getScenesId(ScenesMessage Message) {
            return Message.scenesId;
        }

        public static int getDelay(ScenesMessage Message) {
            return Message.delay;
        }

        //是否为场景切换消息（非仅用于延迟的消息）
        public boolean isIdle() {
            return this.state == 0;
        }
    }
}
