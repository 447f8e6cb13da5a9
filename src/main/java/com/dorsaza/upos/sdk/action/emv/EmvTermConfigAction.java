/*
 * Copies an EMV terminal configuration entity into a Bundle of named keys and sends it to the EMV
 * handler's setTermConfig, storing the handler's return value in result. The engine is taken from
 * the DeviceServiceAction singleton and then its EMV handler. If either is null, result becomes -1
 * and nothing is sent. The Bundle key strings are what the receiving side looks up, so their exact
 * spelling and case must be kept. A RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvTermCfgEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 *EMV终端参数配置
 */
public class EmvTermConfigAction extends Action{

	/**
	 * This must be non-null when execute runs, because its getters are called with no check.
	 */
	public EmvTermCfgEntity termConfig;
	public EmvTermConfigAction(EmvTermCfgEntity termConfig){
		this.termConfig=termConfig;
	}
	@Override
	public void execute(String appName) throws CallServiceException {
		try{
		    
		    DeviceServiceEngine engine=DeviceServiceAction.getInstance().getEngine();
			if(engine==null){
				result=-1;
				return;
			}
		    EmvHandler handler=engine.getEmvHandler();
		    if(handler==null){
		    	result=-1;
		    	return;
		    }
		    
		    // A new Bundle is built on each call, so no values carry over between executions.
		    Bundle termBundle=new Bundle();
		    
		    // These are the byte-array fields. A null array is stored as a null value under its
		    // key rather than skipped, unlike the null checks in EmvOnlineResultAction.
		    termBundle.putByteArray("termCap", termConfig.getTerminalCapabilities());
		    termBundle.putByteArray("additionalTermCap", termConfig.getAdditionalCapabilities());
		    termBundle.putByteArray("IFDSerialNum", termConfig.getIfdSerial());
		    termBundle.putByteArray("countryCode", termConfig.getCountryCode());
		    termBundle.putByteArray("termId", termConfig.getTlvTermData());
		    termBundle.putByte("termType", termConfig.getTerminalType());
		    termBundle.putByteArray("curCode", termConfig.getCurrencyCode());
		    
		    // Each boolean key takes the value of the getter on its line. Several getters feed
		    // more than one key: getFallbackAllowed sets pse, defActCodesAfter1stGenAC and
		    // IISVoiceReferal, and getForceOnline sets mulLanguage, forceOnline and AccountSelect.
		    // One entity value therefore drives all of those keys, and the key, not the getter
		    // name, decides what the service receives.
		    termBundle.putBoolean("pse", termConfig.getFallbackAllowed());
		    termBundle.putBoolean("cardHolderConfirm", termConfig.getEcEnabled());
		    termBundle.putBoolean("preferedOrder", termConfig.getPartialAid());
		    termBundle.putBoolean("partialAID", termConfig.getOfflineAllowed());
		    termBundle.putBoolean("mulLanguage", termConfig.getForceOnline());		    
		    termBundle.putBoolean("CommonCharset", termConfig.getTacEnabled());       
		    termBundle.putBoolean("IpKCVValidtionCheck", termConfig.getPinBypass());
		    termBundle.putBoolean("containDefaultDDOL", termConfig.getDdaSupported());
		    termBundle.putBoolean("CAPKFailOperAction", termConfig.getPedEnabled());
		    termBundle.putBoolean("CAPKChecksum", termConfig.getOnlinePinSupported());
		    termBundle.putBoolean("BypassPIN", termConfig.getSdaSupported());
		    termBundle.putBoolean("GetDataForPINCounter", termConfig.getRandomSelect());		    
		    termBundle.putBoolean("amountBeforeCVM", termConfig.getTornTxn());  
		    termBundle.putBoolean("limitFloorCheck", termConfig.getCdaSupported());
		    termBundle.putBoolean("randomTransSel", termConfig.getQpsEnabled());
		    termBundle.putBoolean("velocityCheck", termConfig.getForceAcceptance());		    
		    termBundle.putBoolean("transLog", termConfig.getMsrSupported());
		    termBundle.putBoolean("exceptionFile", termConfig.getCvmSupportedFlag());
		    termBundle.putBoolean("trmBaseOnAIP", termConfig.getIssuerCheck());      
		    termBundle.putBoolean("terminalActionCode", termConfig.getPinBypass()); 
		    termBundle.putBoolean("defActCodesAfter1stGenAC", termConfig.getFallbackAllowed());
		    termBundle.putBoolean("forceOnline", termConfig.getForceOnline());
		    termBundle.putBoolean("forceAccept", termConfig.getOfflineAllowed());		    
		    termBundle.putBoolean("advices", termConfig.getEmvLevel2());       
		    termBundle.putBoolean("IISVoiceReferal", termConfig.getFallbackAllowed());
		    termBundle.putBoolean("CardVoiceReferal", termConfig.getQpsEnabled());
		    termBundle.putBoolean("BatchDataCapture", termConfig.getCvmRequired());
		    termBundle.putBoolean("DefaultTDOL", termConfig.getCvmSupported());
		    // Besides termType, this is the only key written with putByte, and its value comes
		    // from getTransType.
		    termBundle.putByte("EntryModeUsingMagStripe",termConfig.getTransType());
		    termBundle.putBoolean("AccountSelect",termConfig.getForceOnline());
		    
		    // result holds the handler's return value, while the branches above give -1 when the
		    // engine or handler is missing.
		    this.result=handler.setTermConfig(termBundle);		    
		}catch(RemoteException e){
			throw new CallServiceException();
		}		
	}
}
