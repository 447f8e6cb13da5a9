/*
 * Reposts each onPingResult onto the main looper and calls the wrapped listener there.
 * NetworkManager.ping installs it before building PingAction.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

public class PingListenerAdapter implements OnPingListener {

	public OnPingListener listener;
	public Handler handler;

	public PingListenerAdapter(OnPingListener listener) {
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onPingResult(final int ret) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onPingResult(ret);
			}
		});
	}
}
