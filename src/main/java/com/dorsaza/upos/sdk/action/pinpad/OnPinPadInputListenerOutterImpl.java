/*
 * Binder callback that forwards only the final PIN result to an OnInputPinListener; key-press
 * notifications are dropped. The listener must be non-null when onResult arrives.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;

public class OnPinPadInputListenerOutterImpl extends OnPinPadInputListener.Stub {
	public OnInputPinListener	inputListener;

	public OnPinPadInputListenerOutterImpl(OnInputPinListener listener) {
		inputListener = listener;
	}

	@Override
	public void onInput(byte len) throws RemoteException {
	}

	@Override
	public void onResult(int retValue, byte[] inputResult)throws RemoteException {
		inputListener.onInputResult(retValue, inputResult);
	}

	

}
