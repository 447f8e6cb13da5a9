/*
 * Asks the bound engine to prepare. It does nothing when no engine has been set, and a
 * RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PrepareAction extends Action {

	@Override
	public void execute(String tags) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine != null) {
				engine.prepare();
			}
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
