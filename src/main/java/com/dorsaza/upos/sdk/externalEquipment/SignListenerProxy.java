/*
 * Delivers the single signature-result callback to the wrapped OnSignListener on the main thread
 * by posting it through a main-looper Handler. The response array is passed on as the same object.
 */
package com.dorsaza.upos.sdk.externalEquipment;

import android.os.Handler;
import android.os.Looper;

/**
 * 将签名回调转发到主线程
 */

public class SignListenerProxy implements OnSignListener {

    public Handler handler;

    public OnSignListener listener;

    public SignListenerProxy(OnSignListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSignResult(final int resultCode, final byte[] response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSignResult(resultCode, response);
            }
        });
    }
}
