/*
 * Converts a list of CAPK entities into EmvCapk objects and sends them in one setCapkList call,
 * storing its return value in result. If the engine or its EMV handler is missing, result is set
 * to -1 and nothing is sent. A RemoteException is rethrown as CallServiceException.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 设置CAPK参数列表
 */
public class EmvCapkListAction extends Action {
    /**
     * This list is read at execute time. A null list makes the loop throw NullPointerException,
     * and an empty list sends an empty list.
     */
    public List<EmvCapkEntity> capks;

    public EmvCapkListAction(List<EmvCapkEntity> capks) {
        this.capks = capks;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance()
                    .getEngine();
            if (engine == null) {
                result = -1;
                return;
            }
            EmvHandler handler = engine.getEmvHandler();
            if (handler == null) {
                result = -1;
                return;
            }

            // The field copy matches EmvCapkAction and keeps the input order. Unlike the
            // single-key action there is no null handling, so a null element throws at its first
            // getter before anything is sent.
            List<EmvCapk> list = new ArrayList<EmvCapk>();
            for (EmvCapkEntity capk : capks) {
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
                list.add(para);
            }

            // result takes the handler's return value, while the branches above give -1 for a
            // missing engine or handler.
            this.result = handler.setCapkList(list);

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
