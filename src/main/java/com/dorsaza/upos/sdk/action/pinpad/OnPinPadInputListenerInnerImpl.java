/*
 * Binder callback that forwards both key-press notifications and the final PIN result to an
 * OnInputPinListener. The listener is not null-checked, so it must be non-null before any callback
 * arrives, or the call throws NullPointerException.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;

public class OnPinPadInputListenerInnerImpl extends OnPinPadInputListener.Stub {
	public OnInputPinListener	inputListener;

	public OnPinPadInputListenerInnerImpl(OnInputPinListener listener) {
		inputListener = listener;
	}

	@Override
	public void onInput(byte len) throws RemoteException {
		inputListener.onInputKey(len);
	}

	@Override
	public void onResult(int retValue, byte[] inputResult)
			throws RemoteException {
		inputListener.onInputResult(retValue, inputResult);
	}

}
