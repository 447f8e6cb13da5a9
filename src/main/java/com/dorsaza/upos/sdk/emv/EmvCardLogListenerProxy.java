/*
 * Relays both card-log callbacks from whatever thread calls them onto the main thread, where the
 * wrapped OnGetEmvCardLogListener receives them in posting order.
 */
package com.dorsaza.upos.sdk.emv;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 将交易日志回调转发到主线程
 */

public class EmvCardLogListenerProxy implements OnGetEmvCardLogListener {

    public OnGetEmvCardLogListener listener;

    public Handler handler;

    /**
     * The Handler is bound to the main looper rather than the current thread's, so this proxy can
     * be constructed on a thread that has no looper.
     */
    public EmvCardLogListenerProxy(OnGetEmvCardLogListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCardLogInfo(final List<String> strings, final boolean isNeedFree) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCardLogInfo(strings, isNeedFree);
            }
        });
    }

    @Override
    public void onCardLogEntries(final int result, final List<EmvCardLogEntity> cardLogEntityList) {
        // The same list object is passed on and not copied, so the listener sees any changes the
        // caller makes to it before the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCardLogEntries(result, cardLogEntityList);
            }
        });
    }
}
