/*
 * Passes a file name to the printer's setPrintFile and keeps the reply in result. result is set to
 * -1 when the engine or printer is null, and a RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置打印文件操作类
 */
public class SetPrintFileAction extends Action {
	
	/**
	 * Public and assigned without a constructor; the value is sent unchanged, whether or not it is
	 * null.
	 */
	public String fileName;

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

			result = printer.setPrintFile(fileName);
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
