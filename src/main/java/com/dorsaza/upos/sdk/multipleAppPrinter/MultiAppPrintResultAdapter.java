/*
 * Posts each onPrintResult to a main-looper Handler, which then calls the wrapped
 * OnMultiAppPrintResultListener with the same int. This moves result delivery onto the main
 * thread.
 */
package com.dorsaza.upos.sdk.multipleAppPrinter;

import android.os.Handler;
import android.os.Looper;

public class MultiAppPrintResultAdapter implements OnMultiAppPrintResultListener {
	public OnMultiAppPrintResultListener listener;
	public Handler handler;

	public MultiAppPrintResultAdapter(OnMultiAppPrintResultListener listener) {
		this.listener = listener;
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onPrintResult(final int result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPrintResult(result);
			}
		});

	}
}
