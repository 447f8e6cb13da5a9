/*
 * Opens the cash box only after two checks: the DeviceServiceAction singleton must exist and be in
 * the LOGINED state, and listener must be non-null. Either failure throws SdkException before
 * OpenCashBoxAction is built. A CallServiceException from executing the action is printed and then
 * rethrown unchanged.
 */
package com.dorsaza.upos.sdk.cashbox;

import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.cashbox.OnCashBoxListenerImpl;
import com.dorsaza.upos.sdk.action.cashbox.OpenCashBoxAction;
import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * This class provides the cash box related driver interfaces
 */
public class CashBoxManange implements SdkResultMarker
{
	public void openCashBox(OnCashBoxListenerImpl listener) throws SdkException, CallServiceException
	{
		try {
			// The null test comes first, so a missing instance throws SdkException instead of a
			// NullPointerException from getState.
			if(DeviceServiceAction.getInstance() == null
					|| (DeviceServiceAction.getInstance() != null
					&& DeviceServiceAction.getInstance().getState() != DeviceServiceAction.ServiceState.LOGINED)) {
				// status messages are built but not logged
				new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in CashBoxManange openCashBox");
				if (DeviceServiceAction.getInstance() != null) {
					new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
				}
				throw new SdkException();
			}

			if (listener == null) {
				throw new SdkException();
			}

			OpenCashBoxAction action = new OpenCashBoxAction(listener);
			action.execute(null);
		} catch (CallServiceException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
