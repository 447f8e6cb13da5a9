/*
 * An Action whose execute does nothing: it neither contacts the device service nor sets result.
 */
package com.dorsaza.upos.sdk.action.emv;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;

public class EmvNoOpAction extends Action{

	@Override
	public void execute(String appName) throws CallServiceException {}

}
