/*
 * Wraps a PIN input listener so that each key press and each final result is re-posted to the main
 * looper. The wrapped listener can then update UI even when the events arrive on another thread.
 */
package com.dorsaza.upos.sdk.pinpad;

import android.os.Handler;
import android.os.Looper;

/**
 * Forwards PIN input events to the wrapped listener on the main thread.
 */
public class MainThreadPinListener implements OnInputPinListener {
    public OnInputPinListener listener;
    public Handler handler;
    public MainThreadPinListener(OnInputPinListener listener) {
        this.listener = listener;
        // The handler is bound to the main looper when the wrapper is built, so events go to the
        // main thread no matter which thread creates the wrapper.
        this.handler = new Handler(Looper.getMainLooper());
    }
    @Override
    public void onInputKey(byte key) {

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInputKey(key);
            }
        });
    }

    @Override
    public void onInputResult(int retCode, byte[] pinblock) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInputResult(retCode, pinblock);
            }
        });
    }
}
