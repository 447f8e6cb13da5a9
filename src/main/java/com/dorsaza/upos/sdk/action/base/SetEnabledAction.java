/*
 * Forwards the public enabled flag, set by the caller before execute, to the engine's setEnabled.
 * Nothing happens without an engine, and remote failures become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetEnabledAction extends Action {

	public boolean enabled;
	
	@Override
	public void execute(String tags) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine != null) {
				engine.setEnabled(enabled);
			}
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
