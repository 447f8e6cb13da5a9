/*
 * Writes bytes to a serial port through the device service engine's driver and stores the write
 * call's return value as the result. The result is -1 when the engine or that port's driver is
 * unavailable, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class WriteSerialPort extends Action{
	public byte[] data;
	public int length;
	public int port;
	
	public WriteSerialPort(byte[] data,int length,int port){
		this.data = data;
		this.length = length;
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
			// Null or empty data skips the write and leaves result as it was before. Length is
			// passed unchanged, with no check against data.length.
			if(data != null && data.length>0){
				result = serialPortDriver.write(data, length);
			}
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
