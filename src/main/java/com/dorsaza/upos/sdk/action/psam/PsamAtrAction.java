/*
 * Reads up to 256 bytes from the card in a PSAM slot through its CPUCardHandler, copies them into
 * the caller's buffer, and sets result to whether a card is inserted. result is false when the
 * engine, reader or handler is missing or when readData fails. A RemoteException becomes
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PsamAtrAction extends Action {
    /**
     * Caller-owned output array filled in place; it is left untouched when null or shorter than 4
     * bytes.
     */
    public byte[] buffer;
    public PsamSlotNoEnum slot;

    public PsamAtrAction(PsamSlotNoEnum slot, byte[] buffer) {
        this.buffer = buffer;
        this.slot = slot;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                this.result = false;
                return;
            }

            IccCardReader iccCardReader = engine.getIccCardReader(slot.toInt());
            if (iccCardReader == null) {
                this.result = false;
                return;
            }

            CPUCardHandler cpuCardHandler = engine.getCPUCardHandler(iccCardReader);
            if (cpuCardHandler == null) {
                this.result = false;
                return;
            }

            // Fixed 256-byte scratch area that readData fills; its size caps how much can reach
            // the caller.
            byte[] data = new byte[256];
            if (!cpuCardHandler.readData(data)) {
                this.result = false;
                return;
            }
            // Queried after a successful read; result reports this flag, not the read outcome.
            boolean cardInserted = cpuCardHandler.isCardInserted();
            // Example: a 16-byte buffer gets the first 16 bytes, a 300-byte buffer gets 256 bytes
            // and keeps its last 44 unchanged, and a 3-byte buffer gets nothing.
            if (buffer != null && buffer.length >= 4) {
                // copy at most 256 bytes into the caller's buffer
                System.arraycopy(data, 0, buffer, 0, (256 > buffer.length) ? buffer.length : 256);
            }
            this.result = cardInserted;
        } catch (RemoteException e) {
            throw new CallServiceException();

        }
    }

}
