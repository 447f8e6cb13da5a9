/*
 * Prints a formatted script by passing a script name and its data to printFormatted and keeping
 * the returned value in result. A null engine or printer sets result to -1, and a RemoteException
 * is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 格式脚本打印
 */
public class SetPrintScriptAction extends Action {
	
	/**
	 * Both strings are stored exactly as the constructor receives them, with no checks.
	 */
	public String scriptName;
	
	public String scriptData;
	
	public SetPrintScriptAction(String scriptName, String scriptData) {
		this.scriptName = scriptName;
		this.scriptData = scriptData;
	}
	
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
			
			// Name and data go to the service in one call and are passed through as they are,
			// whether null or empty.
			result = printer.printFormatted(scriptName, scriptData);
			
			new StringBuilder().append("SetPrnScriptAction to service mRet :").append(result);
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
