/*
 * Reads the "sn" entry from the engine's system info into result, or stores null when no engine is
 * set. A RemoteException becomes CallServiceException and leaves result untouched.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SerialNumberAction extends Action {

	@Override
	public void execute(String tags) throws CallServiceException {
		String serialNumber;
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			serialNumber = engine != null ? (String) engine.getSystemInfo().get("sn") : null;
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		result = serialNumber;
	}

}
