/*
 * Sends one APDU to the card in a PSAM slot. It resolves the slot's IccCardReader and then its
 * CPUCardHandler from the engine, copies the caller's Apdu into an APDUCmd, runs transceive, and
 * under the condition below writes the fields back into the same Apdu object. result holds the
 * transceive return code, or -1 when the engine, reader or handler is missing. A RemoteException
 * becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PsamApduAction extends Action{

    public final String tag = "PsamExchangeAction";
    /**
     * Caller-owned Apdu; it is the input and, when the copy-back runs, is overwritten in place
     * with the exchanged values.
     */
    public Apdu apdu;
    public PsamSlotNoEnum slot;

    public PsamApduAction(PsamSlotNoEnum slot, Apdu apdu) {
        this.apdu = apdu;
        this.slot = slot;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (deviceService == null) {
                result = -1;
                return;
            }
            IccCardReader iccCardReader = deviceService.getIccCardReader(slot.toInt());
            if (iccCardReader == null) {
                result = -1;
                return;
            }
            CPUCardHandler cpuCardHandler = deviceService.getCPUCardHandler(iccCardReader);
            if (cpuCardHandler == null) {
                result = -1;
                return;
            }
            // Fields are paired exactly as written here, and the copy-back block reverses these
            // same pairs, so each Apdu field returns to the field it was taken from; any change to
            // a pairing must be mirrored there.
            APDUCmd apduCmd = new APDUCmd();
            apduCmd.setP2(apdu.getLe());
            apduCmd.setData(apdu.getDataIn()); // command
            apduCmd.setResponse(apdu.getDataOut()); // reponse
            apduCmd.setTimeout(apdu.getDataLength());
            apduCmd.setP1(apdu.getLc());
            apduCmd.setDataLength(apdu.getP1());
            apduCmd.setResponseLength(apdu.getP2()); // responseLenght
            apduCmd.setCla(apdu.getCla());
            apduCmd.setIns(apdu.getIns());
            apduCmd.setFlag(apdu.getSw1());
            apduCmd.setMode(apdu.getSw2());

            // transceive fills apduCmd in place; its return code goes straight into result.
            int ret = cpuCardHandler.transceive(apduCmd);
            result = ret;
            // Copy-back runs on ret 0, or on any other ret when both flag and mode are non-zero
            // after transceive; otherwise the Apdu keeps what the caller set. Example: ret 5 with
            // flag 0x90 and mode 0 copies nothing, while ret 5 with flag 0x90 and mode 0x01 copies
            // everything.
            if (0 == ret || ((apduCmd.getFlag() != 0) && (apduCmd.getMode() != 0))) {
                //赋值给应用空间的 apdu
                apdu.setLe(apduCmd.getP2());
                apdu.setDataIn(apduCmd.getData());
                apdu.setDataOut(apduCmd.getResponse());
                apdu.setDataLength(apduCmd.getTimeout());
                apdu.setLc(apduCmd.getP1());
                apdu.setP1(apduCmd.getDataLength());
                apdu.setP2(apduCmd.getResponseLength());
                apdu.setCla(apduCmd.getCla());
                apdu.setIns(apduCmd.getIns());
                apdu.setSw1(apduCmd.getFlag());
                apdu.setSw2(apduCmd.getMode());
            }
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

}
