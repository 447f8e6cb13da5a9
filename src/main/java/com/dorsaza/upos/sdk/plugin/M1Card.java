/*
 * Handles M1 cards through an M1CardManager, following the same read, write and operate flow as
 * the M0 handler. It adds an authority action that authenticates a block with an A or B key.
 * powerOn maps the slot name, records the current slot number, creates the manager and builds the
 * operateTypes table, and every action then depends on that manager. Arguments arrive as a JSON
 * array, with binary values in Base64. Codes are 0 for success; 2 for a bad parameter, key type or
 * operation; 4 for SdkException; 5 for CallServiceException; 8 for an unsupported action. Failed
 * reads, writes and operations pass the manager's code through.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;

import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m1.KeyTypeEnum;
import com.dorsaza.upos.sdk.card.m1.M1CardManager;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * *****************************************
 * 功 能：M1卡业务
 * *****************************************
 */

public class M1Card extends BaseCard {

	public M1CardManager cardManager;
	public CardSlotTypeEnum slotType;
	public HashMap<String, OperateTypeEnum> operateTypes;
	/**
	 * Set from CardNameMapper.getCurrentSlotNo() in powerOn, even when the slot name is then
	 * rejected.
	 */
	public int powerupFlag = -1;

	@Override
	public int powerOn(String cardslot, byte[] atr) {
		slotType = CardNameMapper.toSlotType(cardslot);
		powerupFlag = CardNameMapper.getCurrentSlotNo();
		if (null == slotType) {
			return 2;
		}
		// Only the slot mapping is checked; no card exchange happens until authority or a block
		// action runs.
		cardManager = new M1CardManager();
		initOperateTypes();
		return 0;
	}

	@Override
	public HermesPluginResult execute(String action, JSONArray args, HermesCallbackContext callbackContext) {
		HermesPluginResult result;

		if (action.equals("authority")) {
			result = authority(args, callbackContext);
		} else if (action.equals("readBlock")) {
			result = readBlock(args, callbackContext);
		} else if (action.equals("writeBlock")) {
			result = writeBlock(args, callbackContext);
		} else if (action.equals("operateBlock")) {
			result = operateBlock(args, callbackContext);
		} else {
			result = new HermesPluginResult();
			result.setInnerCode(8);
			result.setMessage("Command not support");
		}

		return result;
	}

	public final HermesPluginResult authority(JSONArray args, HermesCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();

		String uid;
		KeyTypeEnum keyType;
		byte[] key;
		int blockNo;
		try {
			// Arguments are [uid string, key type TYPEA or TYPEB, block number, Base64 key].
			uid = args.getString(0);
			String type_str = args.getString(1);
			blockNo = args.getInt(2);
			String key_base64 = args.getString(3);
			if (null == key_base64) {
				result.setInnerCode(2);
				result.setMessage("Bad param");
				return result;
			}

			// parseKeyType returns null for any other spelling, such as "typea", which gives code
			// 2.
			keyType = parseKeyType(type_str);
			if (keyType == null) {
				result.setInnerCode(2);
				result.setMessage("Bad param");
				return result;
			}

			key = Base64.decode(key_base64, 0);
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		AuthEntity authEntity = new AuthEntity();
		authEntity.setUid(uid);
		authEntity.setKeyType(keyType);
		authEntity.setBlockNum(blockNo);
		authEntity.setKey(key);

		try {
			// Unlike the block actions, any non-zero authentication code collapses to 1 with the
			// message Fail; success sets code 0 without a message.
			int retCode = cardManager.authenticate(authEntity);
			if (retCode == 0) {
				result.setInnerCode(0);
			} else {
				result.setInnerCode(1);
				result.setMessage("Fail");
			}
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	/**
	 * Exact, case-sensitive match; unrecognised names yield null, which the caller rejects.
	 */
	public final KeyTypeEnum parseKeyType(String type) {
		KeyTypeEnum keyType = null;
		if (type.equals("TYPEA")) {
			keyType = KeyTypeEnum.KEY_A;
		} else if (type.equals("TYPEB")) {
			keyType = KeyTypeEnum.KEY_B;
		}

		return keyType;
	}

	public final HermesPluginResult readBlock(JSONArray args, HermesCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();

		int blockNo;
		try {
			// args[0] is the block number; a missing or non-numeric value gives code 2.
			blockNo = args.getInt(0);
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		BlockEntity blockEntity = new BlockEntity();
		blockEntity.setBlockNo(blockNo);

		try {
			// On code 0 the manager has filled the entity's data, which is returned
			// Base64-encoded.
			int retCode = cardManager.readBlock(blockEntity);
			if (retCode == 0) {
				result.setInnerCode(0);
				result.setMessage("Success");
				String data = Base64.encodeToString(blockEntity.getData(), 0);
				result.setData(data);
			} else {
				new StringBuilder().append("readBlock failed: retCode=").append(retCode);
				result.setInnerCode(retCode);
				result.setMessage("readBlock fail");
			}
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	public final HermesPluginResult writeBlock(JSONArray args, HermesCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();

		int blockNo;
		byte[] data;
		try {
			blockNo = args.getInt(0);
			String data_base64 = args.getString(1);
			// Block contents arrive Base64-encoded in args[1].
			data = Base64.decode(data_base64, 0);
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		BlockEntity blockEntity = new BlockEntity();
		blockEntity.setBlockNo(blockNo);
		blockEntity.setData(data);

		try {
			int retCode = cardManager.writeBlock(blockEntity);
			if (retCode == 0) {
				result.setInnerCode(0);
				result.setMessage("Success");
			} else {
				new StringBuilder().append("writeBlock failed: retCode=").append(retCode);
				result.setInnerCode(retCode);
				result.setMessage("writeBlock fail");
			}
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	public final HermesPluginResult operateBlock(JSONArray args, HermesCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();

		String operateName;
		int sourceBlockNo;
		int destBlockNo;
		String extData_base64;
		byte[] extData;
		try {
			// Arguments are [operation name, source block, destination block, Base64 extra data];
			// the name is checked before the data is decoded.
			operateName = args.getString(0);
			sourceBlockNo = args.getInt(1);
			destBlockNo = args.getInt(2);
			extData_base64 = args.getString(3);
			if (null == extData_base64) {
				result.setInnerCode(2);
				result.setMessage("Bad param");
				return result;
			}
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		OperateTypeEnum operateType = operateTypes.get(operateName);
		if (null == operateType) {
			result.setInnerCode(2);
			result.setMessage("unknown operate type");
			return result;
		}

		int retCode;
		try {
			extData = Base64.decode(extData_base64, 0);
			// A non-zero manager code becomes innerCode as it is, with the message "operateBlock
			// fail".
			retCode = cardManager.operateBlock(operateType, sourceBlockNo, destBlockNo, extData);
			if (retCode == 0) {
				result.setInnerCode(0);
				result.setMessage("Success");
			} else {
				new StringBuilder().append("operateBlock failed: retCode=").append(retCode);
				result.setInnerCode(retCode);
				result.setMessage("operateBlock fail");
			}
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	public final void initOperateTypes() {
		// The table is rebuilt on each powerOn; operateBlock accepts only these upper-case keys.
		operateTypes = new HashMap<String, OperateTypeEnum>();
		operateTypes.put("INCREMENT", OperateTypeEnum.PLUS);
		operateTypes.put("DECREMENT", OperateTypeEnum.SUB);
		operateTypes.put("RESTORE", OperateTypeEnum.BACKUP);
	}
}
