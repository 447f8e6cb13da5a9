/*
 * Forwards each onOpenResult to the wrapped listener from a main-looper Handler post.
 * NetworkManager.openNetwork wraps the caller's listener this way before building OpenAction.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

public class OpenNetworkListenerAdapter implements OnOpenNetworkListener {

	public OnOpenNetworkListener listener;
	public Handler handler;

	public OpenNetworkListenerAdapter(OnOpenNetworkListener listener) {
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onOpenResult(final int ret) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				listener.onOpenResult(ret);
			}
		});
	}
}
