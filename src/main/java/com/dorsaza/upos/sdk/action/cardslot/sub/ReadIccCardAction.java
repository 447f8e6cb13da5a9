/*
 * Starts an asynchronous search for a chip or contactless card on one reader slot and turns the
 * reader's callback into a CardInfoEntity for an OnCardInfoListener. execute picks the reader
 * index from slotType and passes the reader a wrapper callback. The wrapper guards delivery with
 * the ListenCardSlots object it shares with the action: only a callback that finds it in
 * START_LISTENER goes on, and it switches it to LISTENED first. The wrapper then records the
 * reader on the DeviceServiceAction singleton, builds the entity from the result Bundle, notifies
 * the listener and clears the action's state reference.
 */
package com.dorsaza.upos.sdk.action.cardslot.sub;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.cardslot.ListenCardSlots;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.Set;

public class ReadIccCardAction extends Action {

    public final String tag = "ReadInsertCardAction";

    public int timeout;

    public OnCardInfoListener listener;

    /**
     * Shared listening state, read and changed under its own lock by the callback, then set to
     * null once a result has been delivered; if several actions are given the same object, only
     * the first result to arrive is passed on.
     */
    public ListenCardSlots state;

    /**
     * Card type names handed to the reader as its search filter, in the order the constructor's
     * set iterated them.
     */
    public String[] cardTypes;

    public CardSlotTypeEnum slotType;

    public ReadIccCardAction(int timeout,
                             OnCardInfoListener listener,
                             CardSlotTypeEnum slotType,
                             Set<CardTypeEnum> typeSet,
                             ListenCardSlots state) {
        this.timeout = timeout;
        this.listener = listener;
        this.state = state;
        this.slotType = slotType;
        // One slot per set entry; for example, a set holding CPUCARD and M1CARD gives a
        // two-element array of those enums' toString() values.
        cardTypes = new String[typeSet.size()];
        int i = 0;
        for (CardTypeEnum type : typeSet) {
            cardTypes[i++] = type.toString();
        }
    }

    @Override
    public void execute(String parameter) throws CallServiceException {
        try {
            // Cleared on each run so a result from an earlier run is not left behind; on every
            // early failure below it is set to the slot type instead.
            this.result = null;
            DeviceServiceEngine engine =  DeviceServiceAction.getInstance().getEngine();
            if(null == engine){
                this.result = this.slotType;
                // The listener gets code -1 and a null entity, and execute returns without
                // starting a search.
                notifyError();
                return ;
            }
            // Each slot maps to a fixed reader index passed to getIccCardReader: ICC1, ICC2 and
            // ICC3 use 1, 2 and 3, while RF and RFATR both use 7.
            switch (slotType){
                case ICC1:
                {
                    IccCardReader reader = engine.getIccCardReader(1);
                    if(null == reader){
                        this.result = this.slotType;
                        notifyError();
                        return;
                    }
                    // searchCard only starts the search; the outcome arrives later through the
                    // wrapper, which keeps this reader and slot so the callback can report which
                    // one answered.
                    reader.searchCard(new OnSearchIccCardListenerWrapper(reader, this.slotType),timeout,cardTypes);
                }
                break;
                case ICC2:
                {
                    IccCardReader reader = engine.getIccCardReader(2);
                    if(null == reader){
                        this.result = this.slotType;
                        notifyError();
                        return;
                    }
                    reader.searchCard(new OnSearchIccCardListenerWrapper(reader, this.slotType),timeout,cardTypes);
                }
                break;
                case ICC3:
                {
                    IccCardReader reader = engine.getIccCardReader(3);
                    if(null == reader){
                        this.result = this.slotType;
                        notifyError();
                        return;
                    }
                    reader.searchCard(new OnSearchIccCardListenerWrapper(reader, this.slotType),timeout,cardTypes);
                }
                break;
                case RF:
                {
                    IccCardReader reader = engine.getIccCardReader(7);
                    if(null == reader){
                        this.result = this.slotType;
                        notifyError();
                        return;
                    }
                    reader.searchCard(new OnSearchIccCardListenerWrapper(reader, this.slotType),timeout,cardTypes);
                }
                break;
                // Same reader as RF; the only difference is the slot type carried by the wrapper
                // into the reported entity.
                case RFATR:
                {
                    IccCardReader reader = engine.getIccCardReader(7);
                    if(null == reader){
                        this.result = this.slotType;
                        notifyError();
                        return;
                    }
                    reader.searchCard(new OnSearchIccCardListenerWrapper(reader, this.slotType),timeout,cardTypes);
                }
                break;
                default:
                    new StringBuilder().append("error ic slot type : ").append(slotType);
                    break;
            }
        } catch (RemoteException e) {
            // A failed remote call surfaces as CallServiceException, and the listener is not
            // notified on this path.
            throw new CallServiceException();
        }

    }

    /**
     * Reader callback that delivers a single search result, bound to the enclosing action so it
     * can reach its state and listener.
     */
    public class OnSearchIccCardListenerWrapper extends OnSearchIccCardListener.Stub {

        public IccCardReader reader;
        public CardSlotTypeEnum slotType;

        public OnSearchIccCardListenerWrapper(IccCardReader reader, CardSlotTypeEnum slotType) {
            this.reader = reader;
            this.slotType = slotType;
        }

        @Override
        public void onSearchResult(int retCode, Bundle bundle) throws RemoteException {

            // Check and update happen under one lock so that when two callbacks race, only one
            // sees START_LISTENER and the other returns without notifying.
            ListenCardSlots listenState = getState(ReadIccCardAction.this);
            synchronized (listenState){
                if(listenState.state != ListenCardSlots.CardListenState.START_LISTENER){
                    return ;
                }

                listenState.state = ListenCardSlots.CardListenState.LISTENED;
            }

             // save current  IccCardReaer  to serviceAction
            DeviceServiceAction.getInstance().setCardReader(reader);

            CardInfoEntity entity = new CardInfoEntity();
            //类型判断
            CardTypeEnum cardType;
            // With no Bundle or no non-null CardType string the type is FALL_BACK; a string that
            // matches none of the listed enums' toString() gives a null type.
            if(bundle != null && bundle.containsKey("CardType") && bundle.getString("CardType") != null){
                if (bundle.getString("CardType").equals(CardTypeEnum.AT24CXX.toString())) {
                    cardType = CardTypeEnum.AT24CXX;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.AT88SC102.toString())) {
                    cardType = CardTypeEnum.AT88SC102;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.AT88SC1604.toString())) {
                    cardType = CardTypeEnum.AT88SC1604;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.AT88SC1608.toString())) {
                    cardType = CardTypeEnum.AT88SC1608;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.CPUCARD.toString())) {
                    cardType = CardTypeEnum.CPUCARD;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.FALL_BACK.toString())) {
                    cardType = CardTypeEnum.FALL_BACK;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.FELICA.toString())) {
                    cardType = CardTypeEnum.FELICA;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.M1CARD.toString())) {
                    cardType = CardTypeEnum.M1CARD;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.SLE44X2.toString())) {
                    cardType = CardTypeEnum.SLE44X2;
                } else if (bundle.getString("CardType").equals(CardTypeEnum.SLE44X8.toString())) {
                    cardType = CardTypeEnum.SLE44X8;
                }else if (bundle.getString("CardType").equals(CardTypeEnum.M0CARD.toString())) {
                    cardType = CardTypeEnum.M0CARD;
                } else {
                    cardType = null;
                }
            }else {
                cardType = CardTypeEnum.FALL_BACK;
            }

            // The m1_sn bytes, if present, become the card number through ByteUtils.bytesToString.
            if(bundle != null && bundle.getByteArray("m1_sn") != null){
                entity.setCardNo(ByteUtils.bytesToString(bundle.getByteArray("m1_sn")));
            }

            // Raw CardOther bytes are copied into the entity's IC data only when that key exists.
            if(bundle != null && bundle.containsKey("CardOther")){
                entity.setIcData(bundle.getByteArray("CardOther"));
            }

            entity.setCardType(cardType);
            entity.setSlotType(this.slotType);

            // The listener receives the reader's retCode as is, so a nonzero code still comes with
            // an entity carrying the slot and resolved type.
            if (getListener(ReadIccCardAction.this) != null) {
                getListener(ReadIccCardAction.this).onCardInfo(retCode, entity);
            }
            // Clears the action's reference to the shared state once the result has been
            // delivered.
            setState(ReadIccCardAction.this, null);
        }
    }



    /**
     * Reports failure as code -1 with no entity; does nothing when no listener was given.
     */
    public final void notifyError() {
        if(null != this.listener){
            this.listener.onCardInfo(-1, null);
        }

    }

    /**
     * Static accessors taking the action explicitly, used by the inner callback to reach the
     * enclosing instance's fields.
     */
    public static ListenCardSlots setState(ReadIccCardAction ref, ListenCardSlots state) {
        ref.state = state;
        return state;
    }

    public static ListenCardSlots getState(ReadIccCardAction ref) {
        return ref.state;
    }

    public static OnCardInfoListener getListener(ReadIccCardAction ref) {
        return ref.listener;
    }
}
