/*
 * Handles M0 cards through an M0CardManager. powerOn only maps the slot name, creates the manager
 * and fills the operateTypes table. execute then routes readBlock, writeBlock and operateBlock
 * requests, whose arguments come from a JSON array. Block data travels as Base64 in both
 * directions. Each of the three actions calls cardManager, so powerOn must succeed first. A
 * manager code of 0 becomes code 0 Success and other manager codes pass through unchanged;
 * parameter errors give 2, SdkException 4 and CallServiceException 5.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;

import com.dorsaza.upos.sdk.card.m0.BlockEntity;
import com.dorsaza.upos.sdk.card.m0.M0CardManager;
import com.dorsaza.upos.sdk.card.m0.OperateTypeEnum;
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
 * 功 能：M0卡业务
 * *****************************************
 */

public class M0Card extends BaseCard {

	public M0CardManager cardManager;
	public CardSlotTypeEnum slotType;
	public HashMap<String, OperateTypeEnum> operateTypes;

	@Override
	public int powerOn(String cardslot, byte[] atr) {
		// No card is contacted here; the only failure is an unknown slot name, which returns 2.
		slotType = CardNameMapper.toSlotType(cardslot);
		if (null == slotType) {
			return 2;
		}
		cardManager = new M0CardManager();
		initOperateTypes();
		return 0;
	}

	@Override
	public HermesPluginResult execute(String action, JSONArray args, HermesCallbackContext callbackContext) {
		HermesPluginResult result;

		if (action.equals("readBlock")) {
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
		// The entity carries the block number into the manager and the read data back out.
		blockEntity.setBlockNo(blockNo);

		try {
			// On code 0 the manager has filled the entity's data, which is then Base64-encoded
			// into the result data.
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
			// args[1] holds the new block contents in Base64, decoded before the manager is
			// called.
			String data_base64 = args.getString(1);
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
		byte[] extData = null ;
		try {
			// Arguments are [operation name, source block, destination block, Base64 extra data].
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

		// The name is looked up before any decoding, so an unknown name returns 2 with the message
		// "unknown operate type".
		OperateTypeEnum operateType = operateTypes.get(operateName);
		if (null == operateType) {
			result.setInnerCode(2);
			result.setMessage("unknown operate type");
			return result;
		}

		try {
			extData = Base64.decode(extData_base64, 0);
			int retCode = cardManager.operateBlock(operateType, sourceBlockNo, destBlockNo, extData);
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
		// The table is rebuilt on every powerOn; operateBlock accepts only these three upper-case
		// names.
		operateTypes = new HashMap<String, OperateTypeEnum>();
		operateTypes.put("INCREMENT", OperateTypeEnum.PLUS);
		operateTypes.put("DECREMENT", OperateTypeEnum.SUB);
		operateTypes.put("RESTORE", OperateTypeEnum.BACKUP);
	}
}
