/*
 * Calls resetPrinter on the engine's printer when both the engine and the printer are present;
 * otherwise sets result to -1. RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PrintExecuteAction extends Action {
	
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (null == engine) {
				result = -1;
				return;
			}
			
			Printer printer = engine.getPrinter();
			if (null == printer) {
				result = -1;
				return;
			}
			
			// result is not assigned on this path, so a success leaves it unchanged.
			printer.resetPrinter();
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
