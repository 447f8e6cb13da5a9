/*
 * Sends a single CA public key record to the EMV handler by copying the SDK EmvCapkEntity field by
 * field into the service's EmvCapk and passing it to setCapk. A missing engine or handler ends
 * execute silently without setting result, and the handler's response is not stored. A
 * RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvCapkEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvCapk;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置CAPK参数
 */
public class EmvCapkAction extends Action {
    public EmvCapkEntity capk;

    public EmvCapkAction(EmvCapkEntity capk) {
        this.capk = capk;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance()
                    .getEngine();
            if (engine == null) {
                return;
            }
            EmvHandler handler = engine.getEmvHandler();
            if (handler == null) {
                return;
            }
            // A null entity is forwarded as setCapk(null) rather than copied, because copying it
            // would throw.
            if (capk == null) {
                handler.setCapk(null);
                return;
            }

            // The exponent and modulus lengths are copied from the entity as given, not computed
            // from the arrays, so the caller must keep them consistent with the data.
            EmvCapk para = new EmvCapk();
            para.setHashAlgorithm(capk.getHashAlgorithm());
            para.setPublicKeyAlgorithm(capk.getPublicKeyAlgorithm());
            para.setKeyIndex(capk.getKeyIndex());
            para.setExpiryDate(capk.getExpiryDate());
            para.setExponent(capk.getExponent());
            para.setModulus(capk.getModulus());
            para.setChecksum(capk.getChecksum());
            para.setExponentLength(capk.getExponentLength());
            para.setModulusLength(capk.getModulusLength());
            para.setRid(capk.getRid());

            handler.setCapk(para);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
