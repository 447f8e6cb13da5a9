/*
 * Prints a list of MulPrintStrEntity items on the shared multi-app printer and forwards the
 * completion code to OnMultiAppPrintResultListener. execute builds the binder callback before
 * looking up the engine and printer. A null from either lookup gives result -1 plus an immediate
 * onPrinted(-1). Otherwise printEntities receives textEntities, the callback and extras, and its
 * return value becomes result.
 */
package com.dorsaza.upos.sdk.action.multipleAppPrinter;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.multipleAppPrinter.OnMultiAppPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.MulPrintStrEntity;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.List;

public class SetPrnTextAction extends Action {

    public List<MulPrintStrEntity> textEntities;

    public Bundle extras;

    public OnMultiAppPrintResultListener resultListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // Made first so that the missing-service branches can report through the same callback
            // as a real print.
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
            // textEntities and extras are passed on as stored; the completion code comes later
            // through printListener.
            result = multipleAppPrinter.printEntities( textEntities, printListener, extras);
            
        } catch (RemoteException e) {
            // Covers the remote call and the synchronous onPrinted calls; result is left as it was
            // rather than set to -1.
            throw new CallServiceException();
        }
    }

    public class OnPrintListenerImpl extends OnPrintListener.Stub {

        /**
         * Captured at construction; reassigning the action's resultListener afterwards does not
         * reach this wrapper.
         */
        public OnMultiAppPrintResultListener resultListener;
        
        public OnPrintListenerImpl(OnMultiAppPrintResultListener resultListener) {
            this.resultListener = resultListener;
        }

        @Override
        public void onPrinted( int retVal ) throws RemoteException {
            // A null listener means completion codes are ignored.
            if( resultListener != null )
                resultListener.onPrintResult(retVal);
        }
    }
}
