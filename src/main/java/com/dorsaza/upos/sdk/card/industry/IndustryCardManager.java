/*
 * Runs an industry card session with a two-state flag. init executes a power-on action and becomes
 * INITED only on a true result. exchangeApdu is accepted only while INITED, and quit executes the
 * industry-package IcQuitAction and resets the state to QUITED. getInfo reads a card type string
 * without any state check. Every method first requires the DeviceServiceAction singleton to exist,
 * be LOGINED and hold a card reader, and throws SdkException otherwise.
 */
package com.dorsaza.upos.sdk.card.industry;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction.ServiceState;
import com.dorsaza.upos.sdk.action.industry.IcPowerOnAction;
import com.dorsaza.upos.sdk.action.industry.IndustryExchangeAction;
import com.dorsaza.upos.sdk.action.industry.IndustryGetCardTypeAction;
import com.dorsaza.upos.sdk.action.industry.IcQuitAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

public class IndustryCardManager implements SdkResultMarker {
    public enum IndustryCardState {
        INITED,
        QUITED;
    }
    
    /**
     * Public and mutable; it starts QUITED, so exchangeApdu throws until init has returned true.
     */
    public IndustryCardState state = IndustryCardState.QUITED;
    
    /**
     * Unlike the other three methods this one is not synchronized; it passes the IndustryCardApdu
     * to the exchange action and unboxes that action's Integer result.
     */
    public int exchangeApdu(IndustryCardApdu apdu) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in IcCardManager exchange");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }

        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            throw new SdkException();
        }
        if (state != IndustryCardState.INITED)
            throw new SdkException();
        Action action = new IndustryExchangeAction(apdu);
        action.execute(null);
        // A null result from the action would fail in unboxing with a NullPointerException.
        return (Integer)action.getResult();
    }

    /**
     * Needs only a logged-in service with a card reader, not the INITED state, so it can be called
     * before init; it returns the card type action's result as a String.
     */
    public synchronized String getInfo() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in IcCardManager quit");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }

        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            throw new SdkException();
        }
        Action action = new IndustryGetCardTypeAction();
        action.execute(null);
        return (String)action.getResult();
    }

    public synchronized boolean init(byte[] atr, CardSlotTypeEnum slotType) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in IcCardManager init");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }

        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            throw new SdkException();
        }
        // A null or empty atr is swapped for a new 512-byte buffer; a non-empty one is passed
        // through as is.
        byte[] powerOnData = (null == atr || atr.length <= 0) ? new byte[512] : atr;
        Action action = new IcPowerOnAction(powerOnData, slotType);
        action.execute(null);
        boolean ret = (Boolean)action.getResult();
        // A false result leaves the state untouched, so an earlier INITED session is not cleared
        // by a failed init.
        if (ret) {
            state = IndustryCardState.INITED;
        }
        return ret;
    }

    public synchronized void quit() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() == null
                || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
            new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance()).append(" in IcCardManager quit");
            if (DeviceServiceAction.getInstance() != null) {
                new StringBuilder().append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }

        if (DeviceServiceAction.getInstance().getCardReader() == null) {
            throw new SdkException();
        }
        Action action = new IcQuitAction();
        action.execute(null);
        // Reset once execute returns, regardless of the outcome; an exception thrown by execute
        // skips this line and keeps the previous state.
        state = IndustryCardState.QUITED;
    }

}
