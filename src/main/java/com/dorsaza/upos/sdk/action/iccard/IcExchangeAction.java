package com.dorsaza.upos.sdk.action.iccard;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * Sends the caller's Apdu to the activated CPU card and writes the exchanged fields back into the
 * same Apdu, with the field mapping PsamApduAction uses. result is the transceive return code, or
 * -1 when the engine, reader or handler is missing.
 */
public class IcExchangeAction extends Action {
    public Apdu apdu;

    public IcExchangeAction(Apdu apdu) {
        this.apdu = apdu;
    }

    @Override
    public void execute(String serviceName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            CPUCardHandler handler = (engine == null || reader == null) ? null : engine.getCPUCardHandler(reader);
            if (handler == null) {
                result = -1;
                return;
            }
            APDUCmd apduCmd = new APDUCmd();
            apduCmd.setP2(apdu.getLe());
            apduCmd.setData(apdu.getDataIn());
            apduCmd.setResponse(apdu.getDataOut());
            apduCmd.setTimeout(apdu.getDataLength());
            apduCmd.setP1(apdu.getLc());
            apduCmd.setDataLength(apdu.getP1());
            apduCmd.setResponseLength(apdu.getP2());
            apduCmd.setCla(apdu.getCla());
            apduCmd.setIns(apdu.getIns());
            apduCmd.setFlag(apdu.getSw1());
            apduCmd.setMode(apdu.getSw2());

            int ret = handler.transceive(apduCmd);
            result = ret;
            if (0 == ret || ((apduCmd.getFlag() != 0) && (apduCmd.getMode() != 0))) {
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
