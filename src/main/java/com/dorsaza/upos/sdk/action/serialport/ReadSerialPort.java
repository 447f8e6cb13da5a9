/*
 * Reads from a serial port through the device service engine's driver for the given port and
 * stores the read call's return value as the result. The result is -1 when the engine or driver is
 * unavailable, and a RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.serialport;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class ReadSerialPort extends Action{
	public byte[] buffer;
	public int length;
	public long timeout;
	public int port;
	
	public ReadSerialPort(byte[] buffer,int length,long timeout,int port){
		this.buffer = buffer;
		this.length = length;
		this.timeout = timeout;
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
			// Buffer, length and timeout are passed to the driver exactly as the caller supplied
			// them, with no check that length fits the buffer.
			result = serialPortDriver.read(buffer, length, timeout);
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
