/*
 * Bridges a JSON-and-callback caller to an industry card. powerOn maps a slot name to a slot type
 * and initialises an IndustryCardManager, execute routes the "communicate" and "getCardType"
 * actions, and close quits and drops the manager. communicate decodes a Base64 command APDU,
 * splits it into header, Lc, data and Le, and exchanges it. It then sends the response data
 * followed by SW1 and SW2, Base64-encoded, through the callback. The shared cardManager field
 * links these calls, so powerOn must run first; after close, communicate and queryCardType both
 * report code 1. Codes used: 0 success, 1 failure, 2 bad parameter or length, 4 SdkException, 5
 * CallServiceException, 8 unsupported action.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;

import com.dorsaza.upos.sdk.card.industry.IndustryCardApdu;
import com.dorsaza.upos.sdk.card.industry.IndustryCardManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * *****************************************
 * 功 能：行业卡业务
 * *****************************************
 */

public class IndustryCard extends BaseCard {

	public IndustryCardManager cardManager;
	public CardSlotTypeEnum slotType;
	/**
	 * Slot number read in powerOn; when it is zero, powerOn skips manager initialisation but still
	 * returns 0.
	 */
	public int powerupFlag = 1;

	@Override
	public int powerOn(String cardslot, byte[] atr) {
		// When no ATR buffer is supplied, a 512-byte scratch array is passed to init instead, so
		// init always receives a non-null buffer.
		byte[] atrBuf = atr;
		if (null == atr){
			atrBuf = new byte[512];
		}
		slotType = CardNameMapper.toSlotType(cardslot);
		powerupFlag = CardNameMapper.getCurrentSlotNo();
		new StringBuilder().append("init powerupFlag:").append(powerupFlag);
		// An unrecognised slot name returns 2 before a new manager is created, so any manager from
		// an earlier powerOn stays in the field.
		if (null == slotType) {
			return 2;
		}
		cardManager = new IndustryCardManager();
		int retCode = 0;
		try {
			// init's boolean becomes 0 or 1; its exceptions map to 4 and 5.
			if (powerupFlag != 0){
				if (null != slotType) {
					boolean result = cardManager.init(atrBuf, slotType);
					retCode = result ? 0 : 1;
				}
			}
		} catch (SdkException e) {
			retCode = 4;
		} catch (CallServiceException e) {
			retCode = 5;
		}
		return retCode;
	}

	@Override
	public HermesPluginResult execute(String action, JSONArray apdu, HermesCallbackContext callbackContext) {
		new StringBuilder().append("communicate execute:").append(apdu.toString()).append(" action:").append(action);
		// The apdu parameter is the whole argument array, forwarded unchanged to communicate.
		if (action.equals("communicate")) {
			return communicate(apdu, callbackContext);
		}else if (action.equals("getCardType")) {
			return  queryCardType();
		}
		HermesPluginResult result = new HermesPluginResult();
		result.setInnerCode(8);
		result.setMessage("Command not support");
		return result;
	}

	@Override
	public int close() {
		int retCode = 5;
		try{
			// Quitting and nulling the manager sends later communicate and queryCardType calls
			// into their null-manager failure branch with code 1.
			if(cardManager != null){
				cardManager.quit();
				cardManager = null;
			}
			slotType = null ;
			retCode = 0;
		} catch (SdkException e) {
			retCode = 4;
		} catch (CallServiceException e) {
			retCode = 5;
		}
		return retCode;
	}

	public final HermesPluginResult communicate (JSONArray args, HermesCallbackContext callbackContext){
		HermesPluginResult result = new HermesPluginResult();
		try {
			// args[0] is the callback id and args[1] the Base64 command APDU; a missing entry
			// throws JSONException, answered with code 2 and no callback.
			final String cb =args.getString(0);
			final String apduData_base64 = args.getString(1);
			byte[] apduData = null ;
			int retCode = 0;
			byte[] responseData = null ;
			String responseData_base64 = null ;
			String errorMsg = "";

			callbackContext.setCallbackId(cb);
			apduData = Base64.decode(apduData_base64, 0);
			// An empty decode result is rejected with code 2 before any parsing.
			if (null == apduData || apduData.length<= 0){
				errorMsg = "apduData is null";
				result.setInnerCode(2);
				result.setMessage(errorMsg);
				sendErrorWithCallbackId(callbackContext, cb, 2, "illegal length");
				return result;
			}
			IndustryCardApdu apdu = new IndustryCardApdu();
			int nApduSize = apduData.length;
			new StringBuilder().append("apdu size is ").append(nApduSize);
			// Layout: CLA INS P1 P2 [Lc data...] [Le]
			if(nApduSize < 4){
				// Fewer than four bytes cannot hold the header and are reported as illegal length.
				retCode = 1;
			}else {
				apdu.setCla(apduData[0]);
				new StringBuilder().append("apdu cla is ").append(apduData[0] & 0xff);
				apdu.setIns(apduData[1]);
				new StringBuilder().append("apdu ins is ").append(apduData[1] & 0xff);
				apdu.setP1(apduData[2]);
				new StringBuilder().append("apdu p1 is ").append(apduData[2] & 0xff);
				apdu.setP2(apduData[3]);
				new StringBuilder().append("apdu p2 is ").append(apduData[3] & 0xff);
				// Exactly 5 bytes means byte 4 is Le with no data; any longer command treats byte
				// 4 as Lc.
				if(nApduSize == 5){
					apdu.setLe(apduData[4]);
				}else if (nApduSize > 5){
					// Masking with 0xff reads Lc as 0..255, so 0x80 gives 128 rather than -128.
					int nLc = apduData[4] & 0xff;
					apdu.setLc((byte) nLc);
					new StringBuilder().append("apdu lc is ").append(nLc & 0xff);
					byte [] dataIn = new byte[nLc];
					// Total length must be exactly 5+Lc (no Le) or 6+Lc (trailing Le). With Lc=2,
					// 7 bytes copies bytes 5-6 as data, 8 bytes also takes byte 7 as Le, and 9
					// bytes sets retCode 1.
					if(nApduSize == nLc + 5){
						System.arraycopy(apduData, 5, dataIn, 0, nLc);
						apdu.setDataIn(dataIn);
					}else if (nApduSize == nLc + 6){
						System.arraycopy(apduData, 5, dataIn, 0, nLc);
						apdu.setDataIn(dataIn);
						apdu.setLe(apduData[5 + nLc]);
					}else{
						retCode = 1;
					}
				}
			}

			// At this point retCode 1 means only a parse failure; the variable is reused below for
			// the exchange result.
			if(retCode == 1){
				errorMsg = "illegal length" ;
				result.setInnerCode(2);
				result.setMessage(errorMsg);
				sendErrorWithCallbackId(callbackContext, cb, 2, errorMsg);
				return result;
			}

			try {
				if(cardManager != null){
					// exchangeApdu fills the response data, its length and the status bytes into
					// the same apdu object.
					retCode = cardManager.exchangeApdu(apdu);
				}else{
					errorMsg = "communicate failed";
					result.setInnerCode(1);
					result.setMessage(errorMsg);
					sendErrorWithCallbackId(callbackContext, cb, 1, errorMsg);
					return result;
				}
			} catch (SdkException e) {
				errorMsg = "Sdk Exception";
				result.setInnerCode(4);
				result.setMessage(errorMsg);
				sendErrorWithCallbackId(callbackContext, cb, 4, errorMsg);
				return result;
			} catch (CallServiceException e) {
				errorMsg = "Call Service Exception";
				result.setInnerCode(5);
				result.setMessage(errorMsg);
				sendErrorWithCallbackId(callbackContext, cb, 5, errorMsg);
				return result;
			}
			// && binds tighter than ||. The response is sent when the exchange returned 0, or when
			// it failed but SW1 and SW2 are both non-zero; otherwise code 1 is reported.
			if (retCode == 0 || apdu.getSw1() != 0 && apdu.getSw2() != 0){
				int receive_len = apdu.getDataLength();
				byte[] receiveData = apdu.getDataOut();
				new StringBuilder().append("receive len is ").append(receive_len);
				for (int i = 0; i < receive_len; i++){
					new StringBuilder().append("dataOut[").append(i).append("]=").append(receiveData[i]);
				}
				byte sw1 = apdu.getSw1();
				new StringBuilder().append("sw1=").append(sw1);
				byte sw2 = apdu.getSw2();
				new StringBuilder().append("sw2=").append(sw2);

				// The response is the received data followed by SW1 and SW2; for example, 3 data
				// bytes give a 5-byte array with SW1 at index 3 and SW2 at index 4.
				responseData = new byte[receive_len + 2];
				if(receive_len > 0){
					System.arraycopy(receiveData, 0, responseData, 0 , receive_len);
				}
				responseData[receive_len] = sw1;
				responseData[receive_len + 1] = sw2;
				responseData_base64 = Base64.encodeToString(responseData, 0);

				JSONArray jsonArray = new JSONArray();
				org.json.JSONObject obj = null ;
				// Slot 0 of the callback array holds an innerCode object only when the exchange
				// returned non-zero; otherwise obj stays null. Slot 1 is the Base64 response.
				if(retCode != 0){
					try {
						obj = new JSONObject();
						obj.put("innerCode", retCode);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
				jsonArray.put(obj);
				jsonArray.put(responseData_base64);
				new StringBuilder().append("communicate responseData_base64:").append(responseData_base64);
				callbackContext.sendCallback(jsonArray);
				// On this path the returned result has no code or message set; the payload reaches
				// the caller only through sendCallback.
				return result;
			}else{
				errorMsg = "communicate failed";
				result.setInnerCode(1);
				result.setMessage(errorMsg);
				sendErrorWithCallbackId(callbackContext, cb, 1, errorMsg);
				return result;
			}
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}
	}

	public final HermesPluginResult queryCardType (){
		HermesPluginResult result = new HermesPluginResult();
		int retCode = 5;
		String errorMsg = "";
		try {
			if(cardManager != null){
				String data = cardManager.getInfo();
				new StringBuilder().append("getCardType type:").append(data);
				// A null manager or a null or empty info string counts as failure (1); otherwise
				// the string becomes the result data with code 0.
				if(data != null && !data.isEmpty()) {
					retCode = 0;
					errorMsg = "Success";
					result.setData(data);
				}else{
					retCode = 1;
					errorMsg = "Fail";
				}
			}else{
				retCode = 1;
				errorMsg = "Fail";
			}
		} catch (SdkException e) {
			retCode = 4;
			errorMsg = "Sdk Exception";
		} catch (CallServiceException e) {
			retCode = 5;
			errorMsg = "Call Service Exception";
		}
		result.setInnerCode(retCode);
		result.setMessage(errorMsg);
		return result;
	}
}
