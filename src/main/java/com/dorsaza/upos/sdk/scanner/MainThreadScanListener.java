/*
 * Wraps an OnScanListener so each scan result is re-posted through a Handler on the main looper
 * and delivered to the wrapped listener there.
 */
package com.dorsaza.upos.sdk.scanner;

import android.os.Handler;
import android.os.Looper;

/**
 * 包装一个OnScanListener，使OnScanListener的回调函数在主线程中跑
 */
public class MainThreadScanListener implements OnScanListener {

	public OnScanListener listener;
	public Handler handler;

	public MainThreadScanListener(OnScanListener l) {
		listener = l;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onScanResult(int result, final byte[] data) {
		// The data array reference is handed to the posted Runnable as is, so the callback runs
		// later and asynchronously.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onScanResult(result, data);
			}
		});
	}

	
}
