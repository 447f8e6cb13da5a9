/*
 * Turns on reversed printing by sending a Bundle whose "reverse" key is true to the printer's
 * setParams.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;

/**
 * 设置翻转操作类
 */
public class SetReverseAction extends Action {

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			// The engine and its printer must both exist here, since neither is checked before
			// use.
			Printer printer = DeviceServiceAction.getInstance().getEngine().getPrinter();
			Bundle params = new Bundle();
			// Only true is sent, so this action can switch reversal on but has no path that
			// switches it off.
			params.putBoolean("reverse", true);
			printer.setParams(params);
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
