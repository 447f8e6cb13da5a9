/*
 * Card-reading plugin that turns script actions, dispatched by execute, into card-slot and PSAM
 * calls and answers through Hermes callbacks. For an asynchronous read, acquireCardAsync parses a
 * JSON list of type/slot entries into card-type and slot sets plus per-slot Bundles in
 * slotConfigs, applies them, registers a CardInfoListener with the caller's callback and starts
 * readCard. The listener stops the read, sends a JSON array of [error, payload] through that
 * callback and clears cardInfoListener, which acts as the busy flag. stopAcquireCard cancels the
 * pending read and clears the same state. tlpData, slotConfigs, eptType and userExc are fields, so
 * values set by one call carry into later ones.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.dorsaza.upos.sdk.card.psam.PsamCardManager;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardReader extends HermesPluginEntry {

	public CardSlotManager cardSlotManager = new CardSlotManager();

	public PsamCardManager psamCardManager = new PsamCardManager();

	/**
	 * Non-null only while an asynchronous read is pending; acquireCardAsync refuses a new read
	 * until the listener, stopAcquireCard or an exception clears it.
	 */
	public CardInfoListener cardInfoListener = null;

	/**
	 * Filled by parseTlpData from the magnetic-card "data" option and handed to every readCard
	 * call; nothing here clears it, so keys from an earlier request remain.
	 */
	public Map<String, String> tlpData = new HashMap<>();

	/**
	 * Script-side volMode codes map in reverse onto icc_vol: 2 gives 0, 1 gives 1 and 0 gives 2.
	 */
	public int volModeHigh = 2;
	public int volModeMedium = 1;
	public int volModeLow = 0;

	/**
	 * Script-side powerMode codes: 1 sets icc_speed 1; 6 sets icc_speed 0 and turns PPS off; any
	 * other value leaves speed unset.
	 */
	public int powerModeFast = 1;
	public int powerModeSlow = 6;

	/**
	 * -1 means unset, so parseCardConfigs adds no exc_icc_device_type; acquireCardAsync overwrites
	 * it from the "eptType" option and the value persists.
	 */
	public int eptType = -1; //装置类型
	public boolean userExc = true;

	public CardReader() {
		super("000334baf882b1e1a2f33f17cdc5ab87", "cardreader", "0.1.0");
	}

	public class CardInfoListener implements OnCardInfoListener {

		@Override
		public void onCardInfo(int retCode, CardInfoEntity cardInfoEntity) {
			try {
				// The read is stopped before anything else so the slot manager is idle whatever
				// the outcome; stop failures are ignored so the result is still delivered.
				cardSlotManager.stopRead();
			} catch (com.dorsaza.upos.sdk.exception.SdkException e) {

			} catch (CallServiceException e) {

			}

			// Stays null when the entity reports no slot type; the IC branch then answers "Type
			// dismatch" and the failure branch sends a null slot.
			String slotType = null;
			if(cardInfoEntity.getSlotType() != null) {
				slotType = CardNameMapper.toSlotName(cardInfoEntity.getSlotType());
			}

			if (retCode == 0) {
				CardTypeEnum cardType = cardInfoEntity.getCardType();
				if (cardType == null) {
					// The callback is fetched before removeCallback because removal drops the
					// listener-to-callback link.
					HermesCallbackContext callback = getCallback(this);
					sendError(callback, 1, "CardType is null");
					removeCallback(this);
					cardInfoListener = null;
					return;
				}
				switch (cardType) {
					case MAG_CARD:
						HermesCallbackContext magCallback = getCallback(this);
						removeCallback(this);
						cardInfoListener = null;

						// On success the array is [null, trackInfo]; a null first element marks
						// success, and if buildCardInfo returned null only [null] is sent.
						TrackInfoJson trackInfo = null;
						if (retCode == 0) {
							trackInfo = buildCardInfo(retCode, cardInfoEntity);
						}

						JSONArray magJsonArray = new JSONArray();

						JSONObject errorJson = null;
						if (retCode != 0) {
							errorJson = createCodeJson(retCode);
						}

						magJsonArray.put(errorJson);
						if (trackInfo != null)
							magJsonArray.put(trackInfo);

						magCallback.sendCallback(magJsonArray);
						break;

					// Every IC and contactless type shares this handler; a card type matching no
					// case sends nothing, and the callback stays registered.
					case CPUCARD:
					case M1CARD:
					case AT24CXX:
					case AT88SC102:
					case AT88SC1604:
					case AT88SC1608:
					case SLE44X2:
					case SLE44X8:
					case M0CARD:
					case FELICA:
						HermesCallbackContext cpuCallback = getCallback(this);
						removeCallback(this);
						cardInfoListener = null;

						JSONArray cpuJsonArray = new JSONArray();
						try {
							String cardTypeName = CardNameMapper.toCardTypeName(cardType);
							if (slotType == null) {
								// Without a known slot the reply holds only the error object, with
								// no null success marker.
								cpuJsonArray.put(createResultJson(1, "Type dismatch"));
							} else {
								JSONObject resultJson = new JSONObject();
								resultJson.put("type", cardTypeName);
								resultJson.put("slot", slotType);

								if (cardType == CardTypeEnum.M1CARD ) {
									// M1卡使用
									String cardNo = cardInfoEntity.getCardNo();
									if (cardNo != null && !cardNo.isEmpty()) {
										resultJson.put("data", cardNo);
									}
								}

								if (cardType == CardTypeEnum.CPUCARD ) {
									String cardNo = cardInfoEntity.getCardNo();
									if (cardNo != null && !cardNo.isEmpty()) {
										resultJson.put("data", cardNo);
									}
								}

								// DEFAULT Base64 inserts a line break every 76 output characters,
								// so 60 bytes of IC data give 80 characters split over two lines.
								byte[] icData = cardInfoEntity.getIcData();
								if (icData != null && icData.length > 0) {
									String cardOther = Base64.encodeToString(icData, android.util.Base64.DEFAULT);
									if (cardOther != null && !cardOther.isEmpty()) {
										resultJson.put("cardOther", cardOther);
									}
								}

								// Same [null, payload] shape as the magnetic branch, so the script
								// side reads both alike.
								cpuJsonArray.put(null);
								cpuJsonArray.put(resultJson);
							}

							cpuCallback.sendCallback(cpuJsonArray);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
			} else {
				HermesCallbackContext failCallback = getCallback(this);
				// retCode -3 becomes innerCode 9; any other non-zero code, for example -1, becomes
				// 1.
				int realCode = 1;
				if (-3 == retCode) {
					realCode = 9;
				}

				JSONArray jsonArray = new JSONArray();

				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("innerCode", realCode);
					jsonObject.put("message", "AcquireCard fail");

					JSONObject jsonType = new JSONObject();
					jsonType.put("slot", slotType);

					jsonArray.put(jsonObject);
					jsonArray.put(jsonType);

					failCallback.sendCallback(jsonArray);

					// The callback is removed only after the send succeeds; cardInfoListener is
					// cleared either way.
					removeCallback(this);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				cardInfoListener = null;
			}
		}

	}

	/**
	 * Each track string is Base64-encoded from its platform-default bytes, a missing track is
	 * stored as null, and each track's LRC is kept beside it; any JSONException makes the whole
	 * result null.
	 */
	public final TrackInfoJson buildCardInfo(int retCode, CardInfoEntity cardInfoEntity) {
		TrackInfoJson trackInfo;
		trackInfo = new TrackInfoJson();
		String track1 = cardInfoEntity.getTrack1();
		String track2 = cardInfoEntity.getTrack2();
		String track3 = cardInfoEntity.getTrack3();
		try {
			trackInfo.setType(CardNameMapper.MAG_CARD_TYPE);
			trackInfo.setSlot(CardNameMapper.SWIPE_SLOT);
			trackInfo.putTrack("track1",
					(track1 != null) ? android.util.Base64.encodeToString(track1.getBytes(),android.util.Base64.DEFAULT) : null,
					cardInfoEntity.getTrack1Lrc());

			trackInfo.putTrack("track2",
					(track2 != null) ? android.util.Base64.encodeToString(track2.getBytes(),android.util.Base64.DEFAULT) : null,
					cardInfoEntity.getTrack2Lrc());

			trackInfo.putTrack("track3",
					(track3 != null) ? android.util.Base64.encodeToString(track3.getBytes(),android.util.Base64.DEFAULT) : null,
					cardInfoEntity.getTrack3Lrc());
			trackInfo.commitData();
		} catch (JSONException e) {
			e.printStackTrace();
			trackInfo = null;
		}
		return trackInfo;
	}

	/**
	 * Keyed by slot and never cleared here, so slots configured in earlier requests are sent to
	 * setConfig again with later ones.
	 */
	public Map<CardSlotTypeEnum, Bundle> slotConfigs = new HashMap<>();

	/**
	 * Each entry needs "type" and "slot". An unknown type skips the entry; an unknown slot still
	 * adds the type but no config. A missing key throws JSONException, which skips only that
	 * entry.
	 */
	public final void parseCardConfigs(final JSONArray args, final Set<CardTypeEnum>
			cardTypeSet, final Set<CardSlotTypeEnum> slotTypeSet, HermesCallbackContext callback) {
		Map<CardSlotTypeEnum, Bundle> iccCardMap = new HashMap<>();
		for(int i = 0; i < args.length(); ++i) {
			try {
				JSONObject object = args.getJSONObject(i);
				String cardType = object.getString("type");
				CardTypeEnum cardTypeEnum = CardNameMapper.toCardType(cardType);
				if(cardTypeEnum == null) {
					continue;
				}
				cardTypeSet.add(cardTypeEnum);

				String slotType = object.getString("slot");
				CardSlotTypeEnum slotTypeEnum = CardNameMapper.toSlotType(slotType);
				if(slotTypeEnum == null) {
					continue;
				}
				slotTypeSet.add(slotTypeEnum);

				JSONObject params = object.optJSONObject("options");
				Bundle bundle = new Bundle();
				if(cardType.equals(CardNameMapper.MAG_CARD_TYPE)) {
					if(params != null) {
						// optBoolean yields false when lrcFlag is absent, so LRC checking is off
						// by default.
						boolean lrcFlag = params.optBoolean("lrcFlag");
						bundle.putBoolean("lrc_check", lrcFlag);  				// 是否需要磁条卡lrc校验

						iccCardMap.put(CardSlotTypeEnum.SWIPE, bundle);

						if(!params.isNull("data")) {
							parseTlpData(params.getJSONArray("data"));
						}

					}
					iccCardMap.put(CardSlotTypeEnum.SWIPE, bundle);

				} else if(cardType.equals(CardNameMapper.CPU_CARD_TYPE)){
					if(params != null) {
						// With options present but no volMode, the low code 0 is used and gives
						// icc_vol 2; a missing powerMode is 0, matching neither mode, so no
						// icc_speed is set.
						int voltMode = volModeLow;
						if(params.has("volMode")) {
							voltMode = params.getInt("volMode");
						}
						int pollingMode = 0;
						if(params.has("powerMode")) {
							pollingMode = params.getInt("powerMode");
						}
						if(voltMode == volModeHigh) {
							bundle.putInt("icc_vol", 0);
						} else if(voltMode == volModeMedium){
							bundle.putInt("icc_vol", 1);
						} else if(voltMode == volModeLow){
							bundle.putInt("icc_vol", 2);
						}

						if(pollingMode == powerModeFast) {
							bundle.putInt("icc_speed", 1);
						}else if(pollingMode == powerModeSlow){
							bundle.putInt("icc_speed", 0);
							bundle.putBoolean("icc_support_pps", false);
						}
					}
				}

				// every parsed slot gets the device settings and is kept in slotConfigs
				if(eptType > -1) {
					bundle.putInt("exc_icc_device_type", eptType);
				}

				bundle.putBoolean("user_exc_icc", userExc);

				String config = "";
				// A non-empty "common" object is stored as its JSON text; an empty or absent one
				// adds nothing.
				if(params != null && !params.isNull("common")) {
					JSONObject common = params.optJSONObject("common");
					if(common != null && common.length() > 0) {
						config = common.toString();
					}
				}
				if(!TextUtils.isEmpty(config)) {
					bundle.putString("common", config);
				}
				// A later entry for the same slot replaces the earlier Bundle.
				slotConfigs.put(slotTypeEnum, bundle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only CPU entries with options produce PSAM Bundles. volMode and powerMode are required here,
	 * and a missing one skips the Bundle even though type and slot were already added to the sets.
	 */
	public final void parsePsamConfigs(final JSONArray args, final Set<CardTypeEnum>
			cardTypeSet, final Set<PsamSlotNoEnum> slotNoSet, Map<PsamSlotNoEnum, Bundle> psamMap) {
		for(int i = 0; i < args.length(); ++i) {
			try {
				JSONObject object = args.getJSONObject(i);
				String cardType = object.getString("type");
				CardTypeEnum cardTypeEnum = CardNameMapper.toCardType(cardType);
				if(cardTypeEnum == null) {
					continue;
				}
				cardTypeSet.add(cardTypeEnum);

				String slotType = object.getString("slot");
				PsamSlotNoEnum slotNoEnum = CardNameMapper.toPsamSlotNo(slotType);
				if(slotNoEnum == null) {
					continue;
				}
				slotNoSet.add(slotNoEnum);

				JSONObject params = object.optJSONObject("options");

				if(params != null) {
					Bundle bundle = new Bundle();
					if(cardType.equals(CardNameMapper.CPU_CARD_TYPE)){
						int voltMode = params.getInt("volMode");
						int pollingMode = params.getInt("powerMode");
						if(voltMode == volModeHigh) {
							bundle.putInt("icc_vol", 0);
						} else if(voltMode == volModeMedium){
							bundle.putInt("icc_vol", 1);
						} else if(voltMode == volModeLow){
							bundle.putInt("icc_vol", 2);
						}

						if(pollingMode == powerModeFast) {
							bundle.putInt("icc_speed", 1);
						}else if(pollingMode == powerModeSlow){
							bundle.putInt("icc_speed", 0);
							bundle.putBoolean("icc_support_pps", false);
						}

						String config = "";
						if(!params.isNull("common")) {
							JSONObject common = params.optJSONObject("common");
							if(common != null && common.length() > 0) {
								config = common.toString();
							}
						}
						if(!TextUtils.isEmpty(config)) {
							bundle.putString("common", config);
						}

						psamMap.put(slotNoEnum, bundle);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Validates the PSAM entries in args[0] and applies their config; no card is read. Codes: 2
	 * for bad input, 1 for rejected config, 4 and 5 for exceptions.
	 */
	public final HermesPluginResult acquireCardSync(JSONArray args, HermesCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();

		JSONArray configArr;
		try {
			configArr = args.getJSONArray(0);
		} catch (JSONException e) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		try {
			Set<CardTypeEnum> cardTypeArr = new HashSet<>();
			Set<PsamSlotNoEnum> slotNoArr = new HashSet<>();
			Map<PsamSlotNoEnum, Bundle> psamMap = new HashMap<>();
			parsePsamConfigs(configArr, cardTypeArr, slotNoArr, psamMap);
			if(cardTypeArr.isEmpty()) {
				result.setInnerCode(2);
				result.setMessage("unknown card type");
				return result;
			}
			if(slotNoArr.isEmpty()) {
				result.setInnerCode(2);
				result.setMessage("unknown slot type");
				return result;
			}
			// With no CPU entry carrying options there is nothing to apply, and the call still
			// succeeds.
			if(!psamMap.isEmpty()) {
				if(!psamCardManager.setConfig(psamMap)) {
					result.setInnerCode(1);
					result.setMessage("set config fail");
					return result;
				}
			}

			result.setInnerCode(0);
			result.setMessage("Success");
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
	 * Every element writes the same three keys, so the last element wins. rnd_Val is stored before
	 * order_no is read, so an element lacking order_no or mkey_idx updates only rnd_Val. mkey_idx
	 * is stored as decimal text, 5 becoming "5".
	 */
	public final Map<String, String> parseTlpData(JSONArray tlpData){
		for(int i=0;i<tlpData.length();i++){
			try {
				JSONObject dataObj = tlpData.getJSONObject(i);
				String amount = dataObj.getString("rnd_Val");
				this.tlpData.put("rnd_Val",amount);
				String order = dataObj.getString("order_no");
				int mKeyId = dataObj.getInt("mkey_idx");
				this.tlpData.put("order_no",order);
				this.tlpData.put("mkey_idx",mKeyId+"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this.tlpData;
	}

	/**
	 * Routes the action name to its handler; any other name returns innerCode 8.
	 */
	@Override
	public HermesPluginResult execute(String identifier, String action, JSONArray args, HermesCallbackContext callback) {
		HermesPluginResult result;
		if(action.equals("acquireCardAsync")) {
			result = acquireCardAsync(args, callback);
		} else if(action.equals("stopAcquireCard")){
			result = stopAcquireCard(identifier, args);
		} else if(action.equals("isCardIn")){
			result = isCardIn(identifier, args, callback);
		} else if(action.equals("acquireCardSync")){
			result = acquireCardSync(args, callback);
		} else {
			result = new HermesPluginResult();
			result.setInnerCode(8);
			result.setMessage("Command not support");
		}
		return result;
	}

	/**
	 * A pending read is told "Canceled" with code 3 before the read stops. If stopRead throws,
	 * removePlugin is skipped, but the listener is still unregistered and cleared.
	 */
	public final HermesPluginResult stopAcquireCard(String identifier, JSONArray args) {
		HermesPluginResult result = new HermesPluginResult();
		if(cardInfoListener != null) {
			sendError(getCallback(cardInfoListener), 3, "Canceled");
		}
		try {
			cardSlotManager.stopRead();
			removePlugin(identifier);
		} catch (com.dorsaza.upos.sdk.exception.SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e){
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}
		removeCallback(cardInfoListener);
		cardInfoListener = null;
		return result;
	}

	public final HermesPluginResult isCardIn(String identifier, JSONArray args, HermesCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();
		try {
			// The boolean is returned as the text "true" or "false".
			result.setData(String.valueOf(cardSlotManager.isIcCardInserted()));
			result.setInnerCode(0);
			result.setMessage("Success");
		} catch (com.dorsaza.upos.sdk.exception.SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e){
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	/**
	 * args is [callbackId, config array, optional options object]. Errors are both sent through
	 * the callback with that id and returned.
	 */
	public final HermesPluginResult acquireCardAsync(JSONArray args, HermesCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();


		if(cardInfoListener != null) {
			result.setInnerCode(1);
			result.setMessage("card slot is busy");
			return result;
		}

		String callbackId = null;
		JSONArray configArr;
		try {
			callbackId = args.getString(0);
			configArr = args.getJSONArray(1);
		}catch (JSONException e) {
			// An error can only be sent through the callback once the id has been read.
			if(callbackId != null) {
				sendErrorWithCallbackId(callback, callbackId, 2, "Bad param");
			}
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		int timeout = 0;
		JSONObject params = args.optJSONObject(2);
		if(params != null) {
			try {
				if(!params.isNull("timeout")){
					timeout = params.getInt("timeout");
				}
				if(!params.isNull("eptType")){
					eptType = params.getInt("eptType");
				}
				if(!params.isNull("isUserExc")){
					userExc = params.getBoolean("isUserExc");
				}
			} catch (JSONException e) {
				// A wrongly typed option resets timeout to 0, but eptType or userExc already read
				// before the failure keep their new values.
				timeout = 0;
			}
		}

		try {
			Set<CardTypeEnum> cardTypeArr = new HashSet<>();
			Set<CardSlotTypeEnum> slotTypeArr = new HashSet<>();
			parseCardConfigs(configArr, cardTypeArr, slotTypeArr, callback);
			if(cardTypeArr.isEmpty()) {
				sendErrorWithCallbackId(callback, callbackId, 2, "unknown card type");
				result.setInnerCode(2);
				result.setMessage("unknown card type");
				return result;
			}
			if(slotTypeArr.isEmpty()) {
				sendErrorWithCallbackId(callback, callbackId, 2, "unknown slot type");
				result.setInnerCode(2);
				result.setMessage("unknown slot type");
				return result;
			}
			// slotConfigs holds earlier requests too, so it can be non-empty even when this
			// request added no Bundle.
			if(!slotConfigs.isEmpty()) {
				if(!cardSlotManager.setConfig(slotConfigs)) {
					sendErrorWithCallbackId(callback, callbackId, 1, "set config fail");
					result.setInnerCode(1);
					result.setMessage("set config fail");
					return result;
				}
			}

			// The callback is bound to the id and registered before readCard starts, so the
			// listener can find it even if the result comes at once.
			callback.setCallbackId(callbackId);
			cardInfoListener = new CardInfoListener();
			putCallback(cardInfoListener, callback);
			cardSlotManager.readCard(slotTypeArr, cardTypeArr, timeout, cardInfoListener, tlpData);

			result.setInnerCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			// After a failed start the listener is dropped so the slot is no longer marked busy.
			removeCallback(cardInfoListener);
			cardInfoListener = null;
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
			sendErrorWithCallbackId(callback, callbackId, 4, "Sdk Exception");
		} catch (CallServiceException e) {
			removeCallback(cardInfoListener);
			cardInfoListener = null;
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
			sendErrorWithCallbackId(callback, callbackId, 5, "Call Service Exception");
		}

		return result;
	}

}
