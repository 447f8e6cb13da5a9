package com.dorsaza.upos.sdk.modem;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.modem.CancelDialAction;
import com.dorsaza.upos.sdk.action.modem.ConnectAction;
import com.dorsaza.upos.sdk.action.modem.DisconnectAction;
import com.dorsaza.upos.sdk.action.modem.IsConnectedAction;
import com.dorsaza.upos.sdk.action.modem.SendModemDataAction;
import com.dorsaza.upos.sdk.action.modem.SetDialConfigAction;
import com.dorsaza.upos.sdk.action.modem.WriteModemDataAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 拨号管理类
 */

public class ModemManager implements SdkResultMarker {
	/**
	 * Set only by initModem after its action returns; every other method throws SdkException while
	 * this is false. Being public, callers can also change it.
	 */
	public boolean initialized = false;

	public ModemManager() {

	}

	/**
	 * 用于取消指定设备线路上的数据传输.
	 * 
	 * @throws SdkException
	 */
	public void clearBuffer() throws SdkException, CallServiceException {
		// Each method first needs the device service instance to exist and be LOGINED, then
		// initialization, then valid arguments.
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (!initialized) {
				throw new SdkException();
			}
			// Executes CancelDialAction and reads no result.
			Action action = new CancelDialAction();
			action.execute(null);
		} else {
			throw new SdkException();
		}
	}

	/**
	 * connect a modem
	 * 
	 * @param dialParam
	 *            connect params
	 * @param listener
	 *            listener to deal with the data from service during connecting
	 * @throws SdkException
	 *             parameter is invalid
	 */
	public void connect(DialParamEntity dialParam, OnModemDialListener listener) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (!initialized) {
				throw new SdkException();
			}
			// phoneNumber1 is mandatory; outLineNumber only when needOutLine is true. The other
			// numbers and the int fields are not checked.
			if (dialParam == null || listener == null || dialParam.getPhoneNumber1() == null || (dialParam.isNeedOutLine() && dialParam.getOutLineNumber() == null)) {
				throw new SdkException();
			}
			// Wrapped so onDialResult reaches the caller on the main thread.
			listener = new ModemDialListenerAdapter(listener);
			Action action = new ConnectAction(dialParam, listener);
			action.execute(null);
		} else {
			throw new SdkException();
		}
	}

	/**
	 * disconnect the modem connecting now
	 */
	public void disconnect() throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (!initialized) {
				throw new SdkException();
			}
			Action action = new DisconnectAction();
			action.execute(null);
		} else {
			throw new SdkException();
		}
	}

	/**
	 * Skips the initialized check and may run again; the bundle goes to SetDialConfigAction
	 * unchecked.
	 */
	public void initModem(Bundle bundle) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			Action action = new SetDialConfigAction(bundle);
			action.execute(null);
			// Set after execute, so a CallServiceException leaves the manager uninitialized.
			initialized = true;
		} else {
			throw new SdkException();
		}
	}

	/**
	 * get whether some modem is dialing now
	 * 
	 * @return true if some modem is dialing now, or else false
	 */
	public boolean isConnected() throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (!initialized) {
				throw new SdkException();
			}
			Action action = new IsConnectedAction();
			action.execute(null);
			// Unboxing cast: a null result throws NullPointerException.
			return (boolean) action.getResult();
		} else {
			throw new SdkException();
		}
	}

	/**
	 * receive data to a modem
	 * 
	 * @param outBuff
	 *            the buff to store the data to be received
	 * @return the length of the data really to be received
	 * @throws SdkException
	 *             the buff is null
	 */
	public int recv(byte[] outBuff) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (!initialized) {
				throw new SdkException();
			}
			if (outBuff == null) {
				throw new SdkException();
			}
			// outBuff goes to SendModemDataAction; its integer result is returned as the received
			// length.
			Action action = new SendModemDataAction(outBuff);
			action.execute(null);
			Integer recvLen;
			recvLen = (int) action.getResult();
			return recvLen;
		} else {
			throw new SdkException();
		}
	}

	/**
	 * send data to a modem
	 * 
	 * @param inBuff
	 *            the buff to store the data to be sent
	 * @return the length of data really to be sent by Service
	 * @throws SdkException
	 *             the buff is null
	 */
	public int send(byte[] inBuff) throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() != null
				&& DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED) {
			if (!initialized) {
				throw new SdkException();
			}
			if (inBuff == null) {
				throw new SdkException();
			}
			// Returns the action's integer result as the sent length; an empty array is accepted.
			Action action = new WriteModemDataAction(inBuff);
			action.execute(null);
			Integer sendLen;
			sendLen = (int) action.getResult();
			return sendLen;
		} else {
			throw new SdkException();
		}
	}

}
