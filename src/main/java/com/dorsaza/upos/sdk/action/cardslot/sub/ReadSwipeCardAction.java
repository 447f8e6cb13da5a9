/*
 * Starts an asynchronous magnetic stripe search and turns the reader's result into a
 * CardInfoEntity for an OnCardInfoListener. execute fetches the reader from the
 * DeviceServiceAction engine and calls searchCardWithOptions when extra parameters are supplied,
 * otherwise searchCard. The callback only proceeds if the shared ListenCardSlots is still in
 * START_LISTENER and switches it to LISTENED first, so at most one result per listening round is
 * delivered. Track data is copied only on a zero return code.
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
import com.dorsaza.upos.sdk.cardslot.LrcEnum;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.Map;

public class ReadSwipeCardAction extends Action {

    public final String tag = "ReadSwipeCardAction";

    public int timeout;

    public OnCardInfoListener listener;

    /**
     * Listening state the callback checks and switches under its own lock; unlike the chip card
     * action, this one leaves it as LISTENED after delivery.
     */
    public ListenCardSlots state;

    /**
     * Optional search options; when non-empty, rnd_Val, order_no and mkey_idx are read from it.
     */
    public Map<String, String> params;

    public ReadSwipeCardAction(int timeout,
                               OnCardInfoListener listener,
                               ListenCardSlots state,
                               Map<String, String> params) {
        this.timeout = timeout;
        this.listener = listener;
        this.state = state;
        this.params = params;
    }

    @Override
    public void execute(String parameter) throws CallServiceException {

        MagCardReader reader;
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if(null == engine){
                // With no engine or no reader the listener gets -1 and a null entity, and no
                // search is started.
                notifyError();
                return ;
            }
            reader = engine.getMagCardReader();
            if(null == reader){
                notifyError();
                return;
            }
            OnSearchMagCardListenerWrapper listenerWrapper = new OnSearchMagCardListenerWrapper();
            // A null or empty map selects the plain search without options.
            if(this.params != null && this.params.size() > 0){
                Bundle bundle = new Bundle();
                new StringBuilder().append("RANDOMVAL:").append(this.params.get("rnd_Val"));
                bundle.putString("rnd_Val", this.params.get("rnd_Val"));
                new StringBuilder().append("ORDERNO:").append(this.params.get("order_no"));
                bundle.putString("order_no", this.params.get("order_no"));
                new StringBuilder().append("MKEYIDX:").append(this.params.get("mkey_idx")).append(" toint:").append(Integer.parseInt(this.params.get("mkey_idx")));
                // mkey_idx must be a decimal integer string; a missing or non-numeric value makes
                // Integer.parseInt throw NumberFormatException before the search begins.
                bundle.putInt("mkey_idx", Integer.parseInt(this.params.get("mkey_idx")));
                new StringBuilder().append("mTimeout:").append(this.timeout).append(" listenerWrapper：").append(listenerWrapper).append(" bundle：").append(bundle).append(" reader:").append(reader);
                reader.searchCardWithOptions(listenerWrapper, timeout, bundle);
            }else{
                reader.searchCard(listenerWrapper, timeout);
            }
            // Set only after the search has been started; the card data itself reaches the
            // listener later, not through result.
            this.result = null;
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }



    public class OnSearchMagCardListenerWrapper extends OnSearchMagCardListener.Stub{

        private OnSearchMagCardListenerWrapper() {
        }

        @Override
        public void onSearchResult(int retCode, MagCardInfoEntity infoEntity) throws RemoteException {
            // Only the first callback that finds the state in START_LISTENER goes on; later ones
            // return without notifying.
            synchronized (getState(ReadSwipeCardAction.this)){
                new StringBuilder().append("status is ").append(getState(ReadSwipeCardAction.this).state);
                if(getState(ReadSwipeCardAction.this).state != ListenCardSlots.CardListenState.START_LISTENER){
                    return;
                }
                getState(ReadSwipeCardAction.this).state = ListenCardSlots.CardListenState.LISTENED;
            }

            CardInfoEntity cardEntity = new CardInfoEntity();
            cardEntity.setCardType(CardTypeEnum.MAG_CARD);
            // On a nonzero code only the card type and slot are filled in, and the listener still
            // receives the code.
            if(retCode == 0){
                cardEntity.setTrack1(infoEntity.getTrack1());
                cardEntity.setTrack1Lrc(toLrcEnum(infoEntity.getTrack1Length()));
                cardEntity.setTrack2(infoEntity.getTrack2());
                cardEntity.setTrack2Lrc(toLrcEnum(infoEntity.getTrack2Length()));
                cardEntity.setTrack3(infoEntity.getTrack3());
                cardEntity.setTrack3Lrc(toLrcEnum(infoEntity.getTrack3Length()));
            }

            cardEntity.setSlotType(CardSlotTypeEnum.SWIPE);
            if (getListener(ReadSwipeCardAction.this) != null) {
                getListener(ReadSwipeCardAction.this).onCardInfo(retCode, cardEntity);
            }
        }

        /**
         * Turns a reader value into an LRC check outcome: 0 is PASS, 1 is NOT_PASS, 2 is
         * NOT_VERIFY, and any other value gives null. For example, a getTrack2Length result of 1
         * marks track 2 as NOT_PASS.
         */
        public final LrcEnum toLrcEnum(int length) {
            switch (length) {
                case 0:
                    return LrcEnum.PASS;
                case 1:
                    return LrcEnum.NOT_PASS;
                case 2:
                    return LrcEnum.NOT_VERIFY;
                default:
                    return null;
            }
        }
    }



    /**
     * Reports failure as code -1 with no entity; skipped when no listener was supplied.
     */
    public final void notifyError() {
        if(null != this.listener){
            this.listener.onCardInfo(-1, null);
        }

    }

    public static ListenCardSlots getState(ReadSwipeCardAction ref) {
        return ref.state;
    }

    public static OnCardInfoListener getListener(ReadSwipeCardAction ref) {
        return ref.listener;
    }
}
