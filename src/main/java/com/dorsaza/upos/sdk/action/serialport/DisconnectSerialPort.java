/*
 * Disconnects the serial driver for the given port through the device service engine and stores
 * the driver's return value as the result. The result is -1 when the engine or that port's driver
 * is unavailable, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DisconnectSerialPort extends Action{
	public int port;
	
	public DisconnectSerialPort(int port){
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
			// Only this path takes the result from the driver, so its meaning is whatever
			// disconnect returns.
			result = serialPortDriver.disconnect();
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
