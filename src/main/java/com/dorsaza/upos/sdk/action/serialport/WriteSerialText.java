/*
 * Looks up the serial driver for the given port and passes the text string to its open method, not
 * to a write call, storing open's return value as the result. The result is -1 when the engine or
 * driver is unavailable, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class WriteSerialText extends Action{
	public String text;
	public int port;
	
	public WriteSerialText(String text,int port){
		this.text = text;
		this.port = port;
	}

	@Override
	public void execute(String appid) throws CallServiceException {
		try {
			DeviceServiceAction action = DeviceServiceAction.getInstance();
			DeviceServiceEngine deviceServiceEngine = action.getEngine();
			if (deviceServiceEngine == null) {
				result = -1;
				return;
			}
			SerialPortDriver serialPortDriver = deviceServiceEngine
					.getSerialPortDriver(port);
			if (serialPortDriver == null) {
				result = -1;
				return;
			}
			// The text is handed to open as it is; a null text is not checked here.
			result = serialPortDriver.open(text);
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
