/*
 * Decorates an OnCashServiceStatusListener so that each onStatus call, from any thread, is posted
 * through a Handler to the main Looper and reaches the delegate later, in posting order.
 */
package com.dorsaza.upos.sdk.system;

import android.os.Handler;
import android.os.Looper;

import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;

// Forwards service status callbacks to the main thread.
public class MainThreadStatusListener implements OnCashServiceStatusListener {
    public OnCashServiceStatusListener delegate;
    public Handler mainHandler;

    public MainThreadStatusListener(OnCashServiceStatusListener delegate) {
        this.delegate = delegate;
        // Binding the Handler to the main Looper explicitly lets the wrapper be constructed on any
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStatus(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onStatus(status);
            }
        });
    }
}
