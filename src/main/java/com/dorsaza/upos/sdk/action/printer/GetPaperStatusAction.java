/*
 * Stores the printer's paper check in result, or sets result to -1 when the engine or its printer
 * is null. A RemoteException from the service is rethrown as CallServiceException without the
 * original exception attached.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 获取打印机纸张状态
 */
public class GetPaperStatusAction extends Action {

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
			
			// Callers read this value from result directly. The null paths above use the same
			// field for their -1.
			result = printer.checkPaper();
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
