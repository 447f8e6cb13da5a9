/*
 * Wraps an OnGetEcBalanceListener so that both of its callbacks, which may arrive on any thread,
 * are posted to a Handler on the main looper and delivered there in the order they were called.
 */
package com.dorsaza.upos.sdk.emv;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 将电子现金余额回调转发到主线程
 */

public class EcBalanceListenerProxy implements OnGetEcBalanceListener {

    public OnGetEcBalanceListener listener;

    public Handler handler;

    public EcBalanceListenerProxy(OnGetEcBalanceListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onEcAppList(final List<String> list, final boolean isNeedConfirm) {
        // The runnable reads the listener field when it runs, not when it is posted, so
        // reassigning the public field redirects callbacks that are still queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEcAppList(list, isNeedConfirm);
            }
        });
    }

    @Override
    public void onEcBalance(final int statusCode, final byte[] ecCurrency) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEcBalance(statusCode, ecCurrency);
            }
        });
    }

}
