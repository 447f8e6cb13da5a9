/*
 * Starts printing what has been queued and relays the outcome to an OnPrintResultListener. execute
 * wraps that listener in a binder stub so the remote service can call back with a state. When the
 * engine or printer is null, execute calls the wrapper directly with -1, so the caller learns of
 * the failure through the same callback rather than through result. RemoteException is rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 打印操作类
 */
public class StartPrintAction extends Action {
	
	/**
	 * May be null; in that case the wrapper drops every state it receives.
	 */
	public OnPrintResultListener resultListener;
	
	public StartPrintAction(OnPrintResultListener resultListener) {
		this.resultListener = resultListener;
	}
	
	@Override
	public void execute(String param) throws CallServiceException {
		try {
			// The wrapper is built before the null checks, so both failure paths and the service
			// report through one callback route.
			OnPrintListener listener = new OnPrintListenerImpl(resultListener);
			
			DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
			if (null == engine) {
				listener.onPrinted(-1);
				return;
			}
			
			Printer printer = engine.getPrinter();
			if (null == printer) {
				listener.onPrinted(-1);
				return;
			}
			
			// Prints what is queued; the service reports the print state through this wrapper.
			printer.startPrint(listener);
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
	}
	
	/**
	 * Binder-side listener that forwards each print state unchanged to the SDK listener.
	 */
	public class OnPrintListenerImpl extends OnPrintListener.Stub {
		
		public OnPrintResultListener resultListener;
		
		public OnPrintListenerImpl(OnPrintResultListener resultListener) {
			this.resultListener = resultListener;
		}

		/**
		 * For the two -1 cases this runs on the caller's thread inside execute; otherwise it runs
		 * on the thread the binder delivers the call on.
		 */
		@Override
		public void onPrinted(int state) throws RemoteException {
			if (resultListener != null) {
				resultListener.onPrintResult(state);
			}
			
		}
		
	}

}
