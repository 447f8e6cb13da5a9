/*
 * Applies a named font with a size and bold flag taken from a FontConfig. The printer's reply is
 * stored in result, or -1 when the engine or printer is null. RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FontConfig;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置字体操作类
 */
public class SetFontAction extends Action {
	
	/**
	 * No constructor sets these public fields, so callers must assign both before execute runs.
	 */
	public String fontName;
	public FontConfig fontConfig;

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

			// fontConfig is dereferenced only after both null checks pass, so a null fontConfig
			// fails only when a printer exists. The size is converted to an int and the bold
			// setting to a boolean.
			result = printer.setFont(fontName,
					fontConfig.getSize().toInt(),
					fontConfig.getBold().toBool());
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
