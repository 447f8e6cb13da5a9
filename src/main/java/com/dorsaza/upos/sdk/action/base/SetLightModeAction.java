package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.LightModeEnum;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetLightModeAction extends Action {

	public LightModeEnum mode;
	public boolean on;
	
	public SetLightModeAction(LightModeEnum mode, boolean on) {
		this.mode = mode;
		this.on = on;
	}
	
	@Override
	public void execute(String tags) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if(engine != null) {
				// Needs both an engine and a driver from getLEDDriver. If either is null, nothing changes
				// and no error is raised.
				LEDDriver driver = engine.getLEDDriver();
				if(driver != null) {
					driver.setLed(mode.toInt(), on);
				}
			}
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
