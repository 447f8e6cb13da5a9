/*
 * Asks the engine for a count using code and args, which callers set before execute, and stores it
 * in the inherited result field. A RemoteException becomes CallServiceException before result is
 * written, so result keeps its earlier value.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class QueryCountAction extends Action {

	public int code;
	public String[] args;
	
	@Override
	public void execute(String tags) throws CallServiceException {
		int count;
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			// -1 stands for no bound engine. Values from queryCount pass through unchanged.
			count = engine != null ? engine.queryCount(code, args) : -1;
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		result = count;
	}

}
