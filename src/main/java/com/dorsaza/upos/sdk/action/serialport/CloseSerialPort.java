package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Clears the serial driver's buffer for the given port (SerialPortManager.clearBuffer; the port is
 * closed by DisconnectSerialPort); result is -1 when the device service or driver is unavailable,
 * and is not set by a successful clear.
 */
public class CloseSerialPort extends Action{
	public int port;
	public CloseSerialPort(int port){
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
			// A RemoteException here is rethrown as CallServiceException, so callers see no result
			// value for that failure.
			serialPortDriver.clearBuffer();
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
