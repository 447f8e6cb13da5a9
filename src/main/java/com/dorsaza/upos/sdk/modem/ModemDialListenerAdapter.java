/*
 * Relays each onDialResult to the wrapped listener through a main-looper Handler, so callers get
 * dial results on the main thread. ModemManager.connect applies this wrapping.
 */
package com.dorsaza.upos.sdk.modem;

import android.os.Handler;
import android.os.Looper;

/**
 * 将拨号结果回调切换到主线程
 */

public class ModemDialListenerAdapter implements OnModemDialListener{
	public OnModemDialListener listener;
	public Handler handler;

	public ModemDialListenerAdapter(OnModemDialListener listener) {
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onDialResult(final int ret) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDialResult(ret);
			}
		});
	}
}
