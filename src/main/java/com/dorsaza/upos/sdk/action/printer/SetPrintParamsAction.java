/*
 * Forwards a caller-built Bundle of printer parameters to setParams. A null or empty Bundle does
 * nothing. As in the gray-level action, a missing engine or printer returns without setting
 * result.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置打印参数操作类
 */
public class SetPrintParamsAction extends Action {
	
	public Bundle params;
	
	public SetPrintParamsAction(Bundle params) {
		this.params = params;
	}
	
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			// Checking the Bundle first means the service is not contacted at all when there is
			// nothing to send.
			if (null != params && !params.isEmpty()) {
				DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
				if (null == engine) {
					return;
				}
				
				Printer printer = engine.getPrinter();
				if (null == printer) {
					return;
				}
				
				printer.setParams(params);
			}
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
