package com.dorsaza.upos.sdk.action.iccard;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Activates the CPU card in the reader that found it (held by DeviceServiceAction) and copies its
 * answer to reset into atr. result is true only when the answer was read and the card is inserted;
 * a missing engine, reader or handler gives false.
 */
public class CardActivateAction extends Action {
    public byte[] atr;
    public CardSlotTypeEnum slotType;

    public CardActivateAction(byte[] atr, CardSlotTypeEnum slotType) {
        this.atr = atr;
        this.slotType = slotType;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            CPUCardHandler handler = (engine == null || reader == null) ? null : engine.getCPUCardHandler(reader);
            if (handler == null) {
                this.result = false;
                return;
            }
            byte[] data = new byte[256];
            if (!handler.readData(data)) {
                this.result = false;
                return;
            }
            System.arraycopy(data, 0, atr, 0, Math.min(atr.length, data.length));
            this.result = handler.isCardInserted();
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
