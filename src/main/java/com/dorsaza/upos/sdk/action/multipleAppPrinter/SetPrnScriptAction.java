/*
 * Prints a text script on the shared multi-app printer and relays the completion code to
 * OnMultiAppPrintResultListener. execute creates the binder callback first and then looks up the
 * engine and printer. If either is null, result is -1 and the callback is invoked at once with -1.
 * Otherwise printText receives script, the callback and extras, and its return value becomes
 * result.
 */
package com.dorsaza.upos.sdk.action.multipleAppPrinter;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.multipleAppPrinter.OnMultiAppPrintResultListener;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetPrnScriptAction extends Action {

    public String script;

    public Bundle extras;

    public OnMultiAppPrintResultListener resultListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // Created before the lookups so that every failure branch below can notify through it.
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
            // The printer's later completion code arrives through printListener, independently of
            // this immediate return value.
            result = multipleAppPrinter.printText(script, printListener, extras);
            // log text is built but not emitted
            new StringBuilder().append("SetPrnScriptAction to service mRet :").append(result);
        } catch (RemoteException e) {
            // Both the remote call and the direct onPrinted calls can throw here; result is not
            // set to -1 on this path.
            throw new CallServiceException();
        }
    }

    public class OnPrintListenerImpl extends OnPrintListener.Stub {

        /**
         * Holds the listener passed in at construction, so later changes to the action's field are
         * not seen here.
         */
        public OnMultiAppPrintResultListener resultListener;
        
        public OnPrintListenerImpl(OnMultiAppPrintResultListener resultListener) {
            this.resultListener = resultListener;
        }

        @Override
        public void onPrinted( int retVal ) throws RemoteException {
            // When no listener was supplied, the completion code is dropped without error.
            if( resultListener != null )
                resultListener.onPrintResult(retVal);
        }
    }
}
