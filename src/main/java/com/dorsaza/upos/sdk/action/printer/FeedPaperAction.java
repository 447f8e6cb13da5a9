/*
 * Feeds printer paper by the count and unit held in a FeedCount. execute fetches the engine and
 * then its printer. If either is null it sets result to -1 and returns; otherwise it passes the
 * count and the unit's integer form to the printer. A RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FeedCount;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 走纸操作
 */
public class FeedPaperAction extends Action {
	
	/**
	 * Must be non-null by the time execute reaches the printer call, because both getCount and
	 * getUnit are read from it there.
	 */
	public FeedCount feedCount;
	
	public FeedPaperAction(FeedCount feedCount) {
		this.feedCount = feedCount;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (null == engine) {
				result = -1;
				return;
			}
			
			Printer printer = engine.getPrinter();
			if (null == printer) {
				result = -1;
				return;
			}
			
			// result is not assigned on this path, so it keeps whatever value it already held.
			printer.feedPaper(feedCount.getCount(), feedCount.getUnit().toInt());
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}

}
