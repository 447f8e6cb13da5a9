/*
 * Sets the print gray level by putting the level's integer under the "graylevel" key of a Bundle
 * and passing it to the printer's setParams. A null engine or printer returns without touching
 * result. A RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置打印灰度操作类
 */
public class SetGrayLevelAction extends Action {
	
	public GrayLevelEnum grayLevel;
	
	public SetGrayLevelAction(GrayLevelEnum grayLevel) {
		this.grayLevel = grayLevel;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (null == engine) {
				return;
			}
			
			Printer printer = engine.getPrinter();
			if (null == printer) {
				return;
			}
			
			// A new Bundle is built on each call and carries only this one key, so no other
			// printer parameter is sent with it.
			Bundle params = new Bundle();
			// grayLevel must be non-null here, or the toInt call throws NullPointerException.
			params.putInt("graylevel", grayLevel.toInt());
			printer.setParams(params);
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
