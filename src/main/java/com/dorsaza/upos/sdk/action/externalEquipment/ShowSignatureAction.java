/*
 * Starts signature capture on the external-equipment service and passes the outcome to the
 * caller's OnSignListener. execute builds a binder callback, looks up the engine and then its
 * ExternalEquipment, and hands params and the callback to startSignature, whose return value
 * becomes result. When either lookup gives null, result becomes -1 and the callback fires at once
 * with -1 and a null image, so the caller is told of the failure on both channels.
 */
package com.dorsaza.upos.sdk.action.externalEquipment;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.externalEquipment.OnSignListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment;
import com.dorsaza.upos.uapi.externalEquipment.OnSignatureListener;

public class ShowSignatureAction extends Action {

    public Bundle params;

    public OnSignListener signListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // This local is the binder callback and shadows the OnSignListener field of the same
            // name; the inner class reads that field, not this local, when forwarding.
            OnSignatureListener signListener = new OnSignatureListenerImpl();
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if( engine == null)
            {
                result = -1;
                signListener.onSignatureResult(-1,null);
                return;
            }
            ExternalEquipment externalEquipment = engine.getExternalEquipment();
            if( externalEquipment == null)
            {
                result = -1;
                signListener.onSignatureResult(-1,null);
                return;
            }
            result = externalEquipment.startSignature(params, signListener);
        } catch (RemoteException e) {
            // A failed remote call sets result to -1 but, unlike the null-lookup paths, does not
            // invoke the callback before rethrowing.
            result = -1;
            throw new CallServiceException();
        }
    }

    public class OnSignatureListenerImpl extends OnSignatureListener.Stub {
        private OnSignatureListenerImpl() {}

        @Override
        public void onSignatureResult(int result, byte[] bSignatureImage) throws RemoteException {
            // The field is read when the result arrives, so assigning signListener after execute
            // still takes effect; a null listener makes the result vanish.
            if (signListener != null)
                signListener.onSignResult(result, bSignatureImage);
        }
    }
}
