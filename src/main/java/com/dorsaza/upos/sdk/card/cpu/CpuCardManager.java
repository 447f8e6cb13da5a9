/*
 * Manages a card session with a two-value state flag. init runs a card-activate action and
 * switches to INITED only when that action reports true. exchangeApdu refuses to run unless the
 * state is INITED, and quit runs a quit action and returns the state to QUITED. Each method first
 * needs the DeviceServiceAction singleton to exist, be LOGINED and have a card reader, and throws
 * SdkException otherwise. The work itself is done by building a one-shot Action, executing it with
 * a null argument and casting its result.
 */
package com.dorsaza.upos.sdk.card.cpu;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction.ServiceState;
import com.dorsaza.upos.sdk.action.iccard.CardActivateAction;
import com.dorsaza.upos.sdk.action.iccard.IcExchangeAction;
import com.dorsaza.upos.sdk.action.card.iccard.IcQuitAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

public class CpuCardManager implements SdkResultMarker {

	public enum CpuCardState {
		INITED, QUITED;
	}

	/**
	 * Public and mutable; a new manager starts QUITED, so init must return true before
	 * exchangeApdu is accepted.
	 */
	public CpuCardState state;

	public CpuCardManager() {
		state = CpuCardState.QUITED;
	}

	/**
	 * Not synchronized, unlike init and quit; hands the given Apdu to the exchange action and
	 * returns that action's Integer result.
	 */
	public int exchangeApdu(Apdu apdu) throws SdkException,
			CallServiceException {
		if (DeviceServiceAction.getInstance() == null
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
			new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance())
					.append(" in IcCardManager exchange");
			if (DeviceServiceAction.getInstance() != null)
				new StringBuilder().append("main action status is ")
						.append(DeviceServiceAction.getInstance().getState());
			throw new SdkException();
		}

		if (DeviceServiceAction.getInstance().getCardReader() == null) {
			throw new SdkException();
		}
		if (state != CpuCardState.INITED)
			throw new SdkException();
		Action action = new IcExchangeAction(apdu);
		action.execute(null);
		return (Integer) action.getResult();
	}

	public synchronized boolean init(byte[] atr, CardSlotTypeEnum slotType)
			throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() == null
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
			new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance())
					.append(" in IcCardManager init");
			if (DeviceServiceAction.getInstance() != null)
				new StringBuilder().append("main action status is ")
						.append(DeviceServiceAction.getInstance().getState());
			throw new SdkException();
		}

		if (DeviceServiceAction.getInstance().getCardReader() == null) {
			throw new SdkException();
		}
		// A null or empty atr is replaced by a fresh 512-byte buffer, so the activate action
		// always receives a non-null array.
		byte[] powerOnData = (null == atr || atr.length <= 0) ? new byte[512]
				: atr;
		Action action = new CardActivateAction(powerOnData, slotType);
		action.execute(null);
		boolean ret = (Boolean) action.getResult();
		// On a false result the state is left as it was, so a manager that is already INITED stays
		// INITED.
		if (ret) {
			state = CpuCardState.INITED;
		}
		return ret;
	}

	public synchronized void quit() throws SdkException, CallServiceException {
		if (DeviceServiceAction.getInstance() == null
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getState() != ServiceState.LOGINED)) {
			new StringBuilder().append("main action is ").append(DeviceServiceAction.getInstance())
					.append(" in IcCardManager quit");
			if (DeviceServiceAction.getInstance() != null)
				new StringBuilder().append("main action status is ")
						.append(DeviceServiceAction.getInstance().getState());
			throw new SdkException();
		}

		if (DeviceServiceAction.getInstance().getCardReader() == null) {
			throw new SdkException();
		}
		Action action = new IcQuitAction();
		action.execute(null);
		// Set once execute returns, whatever the action's result; only an exception thrown by
		// execute leaves the state unchanged.
		state = CpuCardState.QUITED;
	}

}
