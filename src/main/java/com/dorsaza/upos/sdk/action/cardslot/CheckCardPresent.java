/*
 * Asks the device service's ICC card reader whether a card is inserted and stores that boolean as
 * the result; a missing reader gives false, and a remote failure becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class CheckCardPresent extends Action{

	@Override
	public void execute(String appid) throws CallServiceException {
		try {
			IccCardReader iccReader = DeviceServiceAction.getInstance().getCardReader();
			// No reader means no card can be reported, so the result is false rather than an
			// error.
			if(iccReader == null){
				result = false;
				return;
			}
			result = iccReader.isCardInserted();
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
