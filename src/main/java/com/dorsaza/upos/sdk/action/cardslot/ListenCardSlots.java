/*
 * Builds one read sub-action per requested slot, a swipe reader for SWIPE and an ICC reader for
 * contact and contactless slots. It then runs them one after another while holding this object's
 * monitor and collects each non-null slot they report into a set that becomes the result. Every
 * sub-action is given this object, and state moves from START_ACTION to START_LISTENER once any
 * reader is created.
 */
package com.dorsaza.upos.sdk.action.cardslot;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.cardslot.sub.ReadIccCardAction;
import com.dorsaza.upos.sdk.action.cardslot.sub.ReadSwipeCardAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListenCardSlots extends Action {
	public enum CardListenState{
		START_ACTION,
		START_LISTENER,
		LISTENED
	}
	
	public Set<CardSlotTypeEnum> slotTypes;
	public int timeout;
	public OnCardInfoListener listener;
	public Set<CardTypeEnum> cardTypes;
	public Map<String, String> extras;
	/**
	 * State is LISTENED before the first execute call.
	 */
	public CardListenState state = CardListenState.LISTENED;

	public ListenCardSlots(Set<CardSlotTypeEnum> slotTypes,
			Set<CardTypeEnum> cardTypes, int timeout, OnCardInfoListener listener,Map<String, String> extras) {
		this.slotTypes = slotTypes;
		this.timeout = timeout;
		this.listener = listener;
		this.cardTypes = cardTypes;
		this.extras = extras;
	}

	@Override
	public void execute(String appid) throws CallServiceException {
		state = CardListenState.START_ACTION;
		List<Action> cardActions = new ArrayList<Action>();
		for(CardSlotTypeEnum slotType:slotTypes){
			switch(slotType){
			case SWIPE:{
				Action action = new ReadSwipeCardAction(timeout, listener,this,extras);
				// State reaches START_LISTENER only if at least one slot matched a case; with no
				// matching slot it stays START_ACTION.
				state = CardListenState.START_LISTENER;
				cardActions.add(action);
				break;
			}
			case ICC1:
			case ICC2:
			case ICC3:
			case RF:
			case RFATR:{
				try {
					// MAG_CARD is removed from the caller's own set before it reaches the ICC
					// readers. An unmodifiable set throws UnsupportedOperationException, which is
					// swallowed, so MAG_CARD then stays in the set.
					cardTypes.remove(CardTypeEnum.MAG_CARD);
				} catch (UnsupportedOperationException e) {
					e.getMessage();
				}
				Action action = new ReadIccCardAction(timeout, listener, slotType, cardTypes,this);
				state = CardListenState.START_LISTENER;
				cardActions.add(action);
				break;
			}
			default:
				break;
			}
		}
		// Sub-actions execute in the order they were added, inside the monitor of this object,
		// which each of them also holds a reference to.
		synchronized (this) { 
			Set<CardSlotTypeEnum> result = new HashSet<CardSlotTypeEnum>();
			for(Action action : cardActions){
				action.execute(null);
				Object obj = action.getResult();
				// Each sub-action's result must be a CardSlotTypeEnum or null; null means that
				// slot reported nothing and is left out of the set.
				CardSlotTypeEnum slotType = (CardSlotTypeEnum) obj;
				if(slotType != null){
					result.add(slotType);
				}
			}
			this.result = result;
		}
		
		
	}

}
