/*
 * Reposts each onScanResult onto the main looper. The result code and the same list reference are
 * captured and handed to the wrapped listener, which NetworkManager.scanWifiId sets up.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class ScanListenerAdapter implements ScanListener {
	public ScanListener listener;
	public Handler handler;

	public ScanListenerAdapter(ScanListener listener) {
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onScanResult(final int ret, final List<WifiSpotEntity> wifiSpotList) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onScanResult(ret, wifiSpotList);
			}
		});
	}
}
