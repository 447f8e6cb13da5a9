/*
 * Wraps a print-result listener so each result is re-posted through a Handler bound to the main
 * Looper. The wrapped listener's onPrintResult then runs later, on the main thread.
 */
package com.dorsaza.upos.sdk.printer;

import android.os.Handler;
import android.os.Looper;

/**
 * 转发回调到UI线程
 */

public class PrintResultForwarder implements OnPrintResultListener {

    public OnPrintResultListener listener;

    public Handler handler;

    public PrintResultForwarder(OnPrintResultListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPrintResult(final int resultCode) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPrintResult(resultCode);
            }
        });
    }
}
