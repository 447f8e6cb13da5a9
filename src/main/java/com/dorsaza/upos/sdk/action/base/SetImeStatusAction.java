/*
 * Sends the constructor's IME status to the engine as the integer from toInt. Nothing is sent when
 * no engine is set, and a RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.IMEStatus;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetImeStatusAction extends Action {

	public IMEStatus imeStatus;
	
	public SetImeStatusAction(IMEStatus imeStatus) {
		this.imeStatus = imeStatus;
	}
	
	@Override
	public void execute(String tags) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine != null) {
				engine.setImeStatus(imeStatus.toInt());
			}
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
