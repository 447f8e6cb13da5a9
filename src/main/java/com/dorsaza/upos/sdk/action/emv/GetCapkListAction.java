/*
 * Reads the CA public key list from the EMV handler and stores it in the inherited result as
 * EmvCapkEntity objects, one for each service EmvCapk, in the same order. result is null when the
 * engine, handler or list is missing, and an empty list when the service returns no keys. A
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>获取公钥</code>
 */

public class GetCapkListAction extends Action {

	@Override
	public void execute(String param) throws CallServiceException {
		try{
			// Reset first so that a list from an earlier call cannot be returned after a failed
			// lookup.
			result = null;
			DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
			if(deviceService == null){
				return;
			}

			EmvHandler emvHandler = deviceService.getEmvHandler();
			if(emvHandler == null){
				return;
			}
			List<com.dorsaza.upos.uapi.emv.EmvCapk> emvCapkList = emvHandler.getCapkList();
			if(emvCapkList!=null){
				List<com.dorsaza.upos.sdk.emv.EmvCapkEntity> capkList = new ArrayList<com.dorsaza.upos.sdk.emv.EmvCapkEntity>();
				for(com.dorsaza.upos.uapi.emv.EmvCapk capk :emvCapkList){
					com.dorsaza.upos.sdk.emv.EmvCapkEntity e = new com.dorsaza.upos.sdk.emv.EmvCapkEntity();
					e.setHashAlgorithm(capk.getHashAlgorithm());
					e.setPublicKeyAlgorithm(capk.getPublicKeyAlgorithm());
					e.setKeyIndex(capk.getKeyIndex());
					e.setExpiryDate(capk.getExpiryDate());
					e.setExponent(capk.getExponent());
					e.setModulus(capk.getModulus());
					e.setChecksum(capk.getChecksum());
					e.setExponentLength(capk.getExponentLength());
					e.setModulusLength(capk.getModulusLength());
					e.setRid(capk.getRid());

					capkList.add(e);
				}
				result = capkList;
			}
		}catch (RemoteException e) {
			throw new CallServiceException();
		}
	}
}
