/*
 * Forwards each onCloseResult to the wrapped listener from a main-looper Handler post.
 * NetworkManager.closeNetwork wraps the caller's listener in it before building CloseAction.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

public class CloseNetworkListenerAdapter implements OnCloseNetworkListener {
	public OnCloseNetworkListener listener;
	public Handler handler;

	public CloseNetworkListenerAdapter(OnCloseNetworkListener listener) {
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onCloseResult(final int ret) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onCloseResult(ret);
			}
		});
	}
}
