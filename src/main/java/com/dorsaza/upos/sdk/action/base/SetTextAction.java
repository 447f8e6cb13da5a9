/*
 * Passes the constructor's text unchanged to the engine's setSystemClock. Nothing is sent when no
 * engine is set, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetTextAction extends Action {

	public String text;
	
	public SetTextAction(String text) {
		this.text = text;
	}
	
	@Override
	public void execute(String tags) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine != null) {
				engine.setSystemClock(text);
			}
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
