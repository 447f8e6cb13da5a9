/*
 * Sends one Bitmap to the printer and stores the printer's return value in result. The bitmap is
 * captured at construction. execute looks up the engine and printer, sets result to -1 when either
 * is null, and maps RemoteException to CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.lang.ref.WeakReference;

/**
 * 打印位图操作类
 */
public class PrintBitmapAction extends Action {
	
	public Bitmap bitmap;
	
	public PrintBitmapAction(Bitmap bitmap) {
		// The WeakReference is read back at once into a strong field, so the field keeps the
		// bitmap reachable for as long as the action is.
		WeakReference<Bitmap> wr = new WeakReference<Bitmap>(bitmap);
		this.bitmap = wr.get();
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
			
			// The bitmap is passed as given; this code makes no check on it before the call.
			result = printer.printBitmap(bitmap);
			
		} catch (RemoteException e) {
			throw new CallServiceException();
		}
		
	}

}
