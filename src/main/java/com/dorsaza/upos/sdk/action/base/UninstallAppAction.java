/*
 * Asks the engine to uninstall packageName and report the outcome through listener. Callers set
 * both fields before execute.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnUninstallAppListener;

public class UninstallAppAction extends Action {

	public String packageName;
	public OnUninstallAppListener listener;
	
	@Override
	public void execute(String tags) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine != null) {
				engine.uninstallApp(packageName, listener);
			} else {
				if(listener != null) {
					listener.onUninstallResult(-1);
				}
			}
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
