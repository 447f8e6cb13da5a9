/*
 * Routes card actions to card plugin instances. init creates an instance for a card type, powers
 * it on and returns its instance id. Every later action is forwarded to the instance named by
 * serviceId, and release closes and removes that instance. The constructor binds each card type
 * name to an implementation class.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;

import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardEntry extends HermesPluginEntry {
	public CardEntry() {
		super("0597ef467501323d4e21226ccb7f2a17", "card", "0.1.0");
		// Each card type constant is bound to a class name, which createPlugin uses when init asks
		// for that type.
		registerPlugin(CardNameMapper.MAG_CARD_TYPE,
				"com.dorsaza.upos.sdk.plugin.MagCard");
		registerPlugin(CardNameMapper.CPU_CARD_TYPE,
				"com.dorsaza.upos.sdk.plugin.CpuCard");
		registerPlugin(CardNameMapper.M1_CARD_TYPE,
				"com.dorsaza.upos.sdk.plugin.M1Card");
		registerPlugin(CardNameMapper.INDUSTRY_CARD_TYPE,
				"com.dorsaza.upos.sdk.plugin.IndustryCard");
		registerPlugin(CardNameMapper.M0_CARD_TYPE,
				"com.dorsaza.upos.sdk.plugin.M0Card");
	}

	@Override
	public HermesPluginResult execute(String serviceId, String action,
			JSONArray args, HermesCallbackContext cbc) {
		// init ignores serviceId; release and every other action look it up, so they need the
		// instanceId returned by a successful init.
		if (action.equals("init")) {
			return init(args, cbc);
		} 
		//  release
		else if (action.equals("release")) {
			return release(serviceId, args, cbc);
		}
		// other
		else {
			return forwardToCard(serviceId, action, args, cbc);
		}
	}
	
	/*
	 * 转发
	 * */
	public final HermesPluginResult forwardToCard(String serviceId, String action,
			JSONArray args, HermesCallbackContext cbc) {
		HermesPluginResult ret = new HermesPluginResult();
		// An unknown or already released serviceId gives code 7.
		BaseCard baseCard = (BaseCard) getPlugin(serviceId);
		if (baseCard == null) {
			ret.setInnerCode(7);
			ret.setMessage("Instance not found");
		} else {
			// The card's own execute result is returned unchanged, including its inner code;
			// BaseCard's default execute returns null.
			ret = baseCard.execute(action, args, cbc);
		}

		return ret;
	}
	
	/*
	 * close the card instance and remove it
	 * */
	public final HermesPluginResult release(String serviceId, JSONArray args,
			HermesCallbackContext cbc) {
		// Close result codes 0, 2, 4 and 5 pass through with their messages, and any other value
		// becomes code 1. The instance is removed whatever close returned, so a second release for
		// the same id gets code 7.
		HermesPluginResult ret = new HermesPluginResult();

		// get card plugin
		BaseCard baseCard = (BaseCard) getPlugin(serviceId);

		// instance not found
		if (baseCard == null) {
			ret.setInnerCode(7);
			ret.setMessage("Instance not found");
			return ret;
		}

		// close card
		int result = baseCard.close();

		// 成功
		if (result == 0) {
			ret.setInnerCode(0);
			ret.setMessage("Success");
		}
		// 参数错
		else if (result == 2) {
			ret.setInnerCode(2);
			ret.setMessage("Bad param");
		}
		// sdk异常
		else if (result == 4) {
			ret.setInnerCode(4);
			ret.setMessage("Sdk Exception");
		}
		// 调服务异常 
		else if (result == 5) {
			ret.setInnerCode(5);
			ret.setMessage("Call Service Exception");
		}
		// fail
		else {
			ret.setInnerCode(1);
			ret.setMessage("Fail");
		}

		// remove instance from card
		removePlugin(serviceId);

		return ret;
	}
	
	/* Card init
	 * 参数-0：cardType
	 * 参数-1：keyType
	 * 参数-2：slot no（可选）
	 * */
	public final HermesPluginResult init(JSONArray args, HermesCallbackContext cbc) {
		// Expects args as [cardType, keyType, slot]. slot is optional because isNull is true for
		// an index past the end, and when present it is stored through CardNameMapper before the
		// card plugin is created.
		HermesPluginResult ret = new HermesPluginResult();

		// keyType
		String keyType;
		// cardType
		String cardType;
		// slot no
		try {
			cardType = args.getString(0);
			keyType = args.getString(1);
			if(!args.isNull(2)){
				CardNameMapper.setCurrentSlotNo(args.getInt(2));
			}
		} catch (JSONException e) {
			ret.setInnerCode(2);
			ret.setMessage("Bad param");
			return ret;
		}

		new StringBuilder().append("init cardType:").append(cardType);
		// The listed memory-card chip names all share the industry card plugin, so they are
		// rewritten to its type before the plugin is created.
		if ("AT24CXX".equals(cardType) || "AT88SC102".equals(cardType)
				|| "AT88SC1604".equals(cardType)
				|| "AT88SC1608".equals(cardType)
				|| "SLE44X8".equals(cardType)
				|| "SLE44X2".equals(cardType)) {
			cardType = CardNameMapper.INDUSTRY_CARD_TYPE;
		}
		new StringBuilder().append("init end cardType:").append(cardType);
		// return data
		byte[] returnData = new byte[512];
		// powerOn writes its answer into this 512-byte buffer, and the answer's length is found
		// later by scanning for the first zero byte.
		Arrays.fill(returnData, (byte) 0x00);
		byte[] realReturnData;
		// create card plugin
		BaseCard cardPlugin = (BaseCard) createPlugin(cardType);
		// create instance failed
		if (cardPlugin == null) {
			ret.setInnerCode(6);
			ret.setMessage("Create instance failed");
			return ret;
		}

		try {
			// get service id
			Integer serviceId = cardPlugin.getInstanceId();
			new StringBuilder().append("init instanceId:").append(serviceId);

			// power on card
			int result = cardPlugin.powerOn(keyType, returnData);

			// 成功
			if (result == 0) {
				ret.setInnerCode(0);
				ret.setMessage("Success");

				JSONObject dataObj = new JSONObject();
				// serviceId
				dataObj.put("instanceId", serviceId.toString());

				// length up to the first zero byte
				int length = 0;
				// Worked example: if powerOn writes 3B 6E 00 ..., the scan stops at index 2 and
				// powerData holds those two bytes. A zero byte inside the answer cuts it off
				// there, and a buffer with no zero byte leaves length at 0, which gives empty
				// powerData.
				for(int i = 0;i < 512;i++){
					new StringBuilder().append("init atr[i]:").append(returnData[i]);
					if(returnData[i] == 0){
						length = i;
						break;
					}
				}
				new StringBuilder().append("init length:").append(length);
				realReturnData = ByteUtils.subBytes(returnData, 0, length);
				new StringBuilder().append("init after ret:").append(ByteUtils.bytesToString(realReturnData));
				// instance info
				dataObj.put("powerData", Base64.encodeToString(realReturnData, 0));
				// powerData uses Base64 flag 0 (Base64.DEFAULT), so the text may contain line
				// breaks. The instanceId is sent as a string and is the value later calls pass
				// back as serviceId.
				ret.setData(dataObj);
			} else if (result == 4) {
				ret.setInnerCode(4);
				ret.setMessage("Sdk Exception");
			}
			// 调服务异常
			else if (result == 5) {
				ret.setInnerCode(5);
				ret.setMessage("Call Service Exception");
			} else {
				ret.setInnerCode(1);
				ret.setMessage("Fail");
			}
			// On any failed power-on the instance is closed and removed, so a failed init leaves
			// nothing for release to find.
			if (result != 0) {
				// power on failed: close card and remove instance
				cardPlugin.close();
				removePlugin(serviceId.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
