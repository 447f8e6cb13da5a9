/*
 * Fetches the terminal's EMV AID parameter list from the device service and converts it into SDK
 * entities held in the inherited result field. execute clears result first. A missing engine, a
 * missing EMV handler or a null list therefore leaves result null, while an empty list from the
 * service gives an empty ArrayList. Each service EmvAidPara is copied field by field into a new
 * EmvAidParaEntity, keeping the order of the source list.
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
 * <code>获取交易所需AID参数</code>
 */

public class GetAidParaListAction extends Action {
	
	@Override
	public void execute(String param) throws CallServiceException {
		try{
			// Cleared up front so that a value from an earlier execute on the same action cannot
			// survive a failed lookup.
			result=null;
			
			DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
			if(deviceService == null){
				return;
			}
			
			EmvHandler emvHandler = deviceService.getEmvHandler();
			if(emvHandler == null){
				return;
			}
			List<com.dorsaza.upos.uapi.emv.EmvAidPara> aidList = emvHandler.getAidParaList();
			if(aidList!=null){
				// Built locally and assigned to result only after the loop finishes, so result
				// never holds a partly filled list.
				List<com.dorsaza.upos.sdk.emv.EmvAidParaEntity> entityList = new ArrayList<com.dorsaza.upos.sdk.emv.EmvAidParaEntity>();
				for(com.dorsaza.upos.uapi.emv.EmvAidPara para :aidList){
					com.dorsaza.upos.sdk.emv.EmvAidParaEntity e = new com.dorsaza.upos.sdk.emv.EmvAidParaEntity();
					e.setCvmLimit(para.getCvmLimit());
					e.setAdditionalCapabilities(para.getAdditionalCapabilities());
					e.setAid(para.getAid());
					e.setFloorLimit(para.getFloorLimit());
					e.setSelectionMode(para.getSelectionMode());
					e.setMerchantId(para.getMerchantId());
					e.setCdaFlag(para.getCdaFlag());
					e.setTerminalCountry(para.getTerminalCountry());
					e.setVersionFlag(para.getVersionFlag());
					e.setTacFlag(para.getTacFlag());
					e.setAppVersion(para.getAppVersion());
					e.setTerminalCountryCode(para.getTerminalCountryCode());
					e.setTransactionAmount(para.getTransactionAmount());
					e.setAmountOther(para.getAmountOther());
					e.setPosEntryFlag(para.getPosEntryFlag());
					e.setTacDenial(para.getTacDenial());
					e.setTacOnline(para.getTacOnline());
					e.setTacDefault(para.getTacDefault());
					e.setEcFlag(para.getEcFlag());
					e.setContactlessFlag(para.getContactlessFlag());
					e.setTransactionLogFormat(para.getTransactionLogFormat());
					e.setThresholdValue(para.getThresholdValue());
					e.setEcFloorLimit(para.getEcFloorLimit());
					e.setTerminalCapabilities(para.getTerminalCapabilities());
					e.setCountryCode(para.getCountryCode());
					e.setCvmFlag(para.getCvmFlag());
					e.setAsiFlag(para.getAsiFlag());
					e.setDefaultTdol(para.getDefaultTdol());
					e.setTargetPercentage(para.getTargetPercentage());
					e.setDdol(para.getDdol());
					e.setMaxTargetPercentage(para.getMaxTargetPercentage());
					e.setTacOnlineFlag(para.getTacOnlineFlag());
					e.setEcTransactionLimit(para.getEcTransactionLimit());
					e.setCurrencyCode(para.getCurrencyCode());
					e.setTtqFlag(para.getTtqFlag());
					entityList.add(e);
				}
				result = entityList;
			}
		}catch (RemoteException e) {
			// A binder failure becomes CallServiceException; result was already reset to null
			// before the failing call.
			throw new CallServiceException();
		}
	}

}
