package com.dorsaza.upos.sdk.action;

import com.dorsaza.upos.sdk.exception.CallServiceException;

/**
 * One call to the device service. A manager creates the action, runs execute and then reads
 * getResult, which holds whatever the action stored in result (null until then).
 */
public abstract class Action {

	protected Object result;

	public Object getResult() {
		return this.result;
	}

	public abstract void execute(String tags) throws CallServiceException;
}
