/*
 * Prints a bitmap on the shared multi-app printer and reports completion through
 * OnMultiAppPrintResultListener. execute wraps resultListener in a binder callback before any
 * lookup. If the engine or printer is missing, the caller then hears -1 through the callback while
 * result is also set to -1. Otherwise printBitmap receives the bitmap, the callback and extras,
 * and its return value goes to result.
 */
package com.dorsaza.upos.sdk.action.multipleAppPrinter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.multipleAppPrinter.OnMultiAppPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetBitmapAction extends Action {

    public Bitmap bitmap;

    public Bundle extras;

    public OnMultiAppPrintResultListener resultListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // Built first so that the failure branches can report through the same callback that a
            // successful print uses.
            OnPrintListener printListener = new OnPrintListenerImpl(resultListener);
            
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if( engine == null)
            {
                result = -1;
                printListener.onPrinted(-1);
                return;
            }
            MultipleAppPrinter multipleAppPrinter = engine.getMultipleAppPrinter();
            if( multipleAppPrinter == null)
            {
                result = -1;
                printListener.onPrinted(-1);
                return;
            }
            result = multipleAppPrinter.printBitmap(bitmap, printListener, extras);
            
        } catch (RemoteException e) {
            // Covers both the remote print call and the synchronous onPrinted calls; result is not
            // forced to -1 on this path.
            throw new CallServiceException();
        }
    }

    public class OnPrintListenerImpl extends OnPrintListener.Stub {

        /**
         * Captured at construction, so changing the action's resultListener later does not affect
         * this callback.
         */
        public OnMultiAppPrintResultListener resultListener;
        
        public OnPrintListenerImpl(OnMultiAppPrintResultListener resultListener) {
            this.resultListener = resultListener;
        }

        @Override
        public void onPrinted( int retVal ) throws RemoteException {
            // A null listener means the printed code is silently discarded.
            if( resultListener != null )
                resultListener.onPrintResult(retVal);
        }
    }
}
