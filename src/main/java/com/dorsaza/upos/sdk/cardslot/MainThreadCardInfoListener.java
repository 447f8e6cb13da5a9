/*
 * Forwards each card-info callback to a wrapped listener by posting it to a Handler bound to the
 * main looper, so the wrapped listener runs on the main thread.
 */
package com.dorsaza.upos.sdk.cardslot;

import android.os.Handler;
import android.os.Looper;

public class MainThreadCardInfoListener implements OnCardInfoListener {
    public OnCardInfoListener listener;
    public Handler handler;
    
    public MainThreadCardInfoListener(OnCardInfoListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCardInfo(final int slot, final CardInfoEntity info) {
        // A null wrapped listener drops the callback without posting anything.
        if(null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCardInfo(slot,info);
                }
            });
        }
    }

}
