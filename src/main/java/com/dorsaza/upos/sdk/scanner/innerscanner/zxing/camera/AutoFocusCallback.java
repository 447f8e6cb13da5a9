/*
 * Camera auto-focus callback that forwards each focus result, boxed as a Boolean, as a delayed
 * message to the handler given to configure.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class AutoFocusCallback implements
		android.hardware.Camera.AutoFocusCallback {
	public Handler handler;
	public int messageId;

	public void configure(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(messageId,
					Boolean.valueOf(success));
			// The message is delivered 1500 ms after focus completes.
			this.handler.sendMessageDelayed(message, 1500L);
			// The handler is cleared, so each configure call yields at most one message until
			// configure is called again.
			handler = null;
		}
	}

	public AutoFocusCallback() {}
}
