/*
 * Applies a configuration Bundle to each card slot in the map: ICC and RF slots go through
 * SetIccConfigAction, and SWIPE goes through SetMagConfigAction. The overall result is true unless
 * any ICC or RF configuration reports false.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import android.os.Bundle;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.sub.SetIccConfigAction;
import com.dorsaza.upos.sdk.action.cardslot.sub.SetMagConfigAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.Map;

public class InitCardSlots extends Action {
	public Map<CardSlotTypeEnum,Bundle> slotBundles;
	
	public InitCardSlots(Map<CardSlotTypeEnum,Bundle> slotBundles){
		this.slotBundles = slotBundles;
	}

	@Override
	public void execute(String appid) throws CallServiceException {
		// Result starts true and is only ever cleared, so an empty map yields true and one failing
		// slot makes the whole result false.
		result = true;
		Action subAction = null;
		for (Map.Entry<CardSlotTypeEnum, Bundle> entry : slotBundles.entrySet()) {
			CardSlotTypeEnum slotType = entry.getKey();
			switch (slotType) {
			case ICC1:
			case ICC2:
			case ICC3:
			case RF: {
				subAction = new SetIccConfigAction(slotType,slotBundles.get(slotType));
				subAction.execute(null);
				// The sub-action's result is unboxed, so a null result here would throw
				// NullPointerException.
				boolean tempResult = (Boolean) subAction.getResult();
				if (!tempResult) {
					result = false;
				}
				break;
			}
			case SWIPE: {
				// The swipe configuration's result is never read, so it cannot turn the overall
				// result false.
				new SetMagConfigAction(slotBundles.get(slotType)).execute(null);
				break;
			}
			default:
				break;
			}
		}
	}

}
