/*
 * Converts a list of SDK AID parameter entities into the service's EmvAidPara objects and sends
 * them to the EMV handler in one setAidParaList call, storing the handler's return value in
 * result. The engine comes from the DeviceServiceAction singleton, and the EMV handler comes from
 * that engine. If either is null, result becomes -1 and nothing is sent. A RemoteException from
 * the service is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvAidPara;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置Aid列表参数
 */
public class EmvAidListAction extends Action {
    /**
     * These are the entities to send, in order. The list is read only when execute runs, so
     * entries changed before then are included. A null list makes the loop throw
     * NullPointerException, and an empty list sends an empty list to the handler.
     */
    public List<EmvAidParaEntity> aidParas;

    public EmvAidListAction(List<EmvAidParaEntity> list) {
        this.aidParas = list;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance()
                    .getEngine();
            if (engine == null) {
                result = -1;
                return;
            }
            EmvHandler handler = engine.getEmvHandler();
            if (handler == null) {
                result = -1;
                return;
            }

            // Each entity is copied field by field into a fresh EmvAidPara, keeping the input
            // order, because the handler takes the service's own type rather than the SDK entity.
            // A null element throws NullPointerException at its first getter, and nothing has been
            // sent by then.
            List<EmvAidPara> list = new ArrayList<EmvAidPara>();
            for (EmvAidParaEntity aidPara : aidParas) {
                EmvAidPara para = new EmvAidPara();
                para.setCvmLimit(aidPara.getCvmLimit());
                para.setAdditionalCapabilities(aidPara.getAdditionalCapabilities());
                para.setAid(aidPara.getAid());
                para.setFloorLimit(aidPara.getFloorLimit());
                para.setSelectionMode(aidPara.getSelectionMode());
                para.setMerchantId(aidPara.getMerchantId());
                para.setCdaFlag(aidPara.getCdaFlag());
                para.setTerminalCountry(aidPara.getTerminalCountry());
                para.setVersionFlag(aidPara.getVersionFlag());
                para.setTacFlag(aidPara.getTacFlag());
                para.setAppVersion(aidPara.getAppVersion());
                para.setTerminalCountryCode(aidPara.getTerminalCountryCode());
                para.setTransactionAmount(aidPara.getTransactionAmount());
                para.setAmountOther(aidPara.getAmountOther());
                para.setPosEntryFlag(aidPara.getPosEntryFlag());
                para.setTacDenial(aidPara.getTacDenial());
                para.setTacOnline(aidPara.getTacOnline());
                para.setTacDefault(aidPara.getTacDefault());
                para.setEcFlag(aidPara.getEcFlag());
                para.setContactlessFlag(aidPara.getContactlessFlag());
                para.setTransactionLogFormat(aidPara.getTransactionLogFormat());
                para.setThresholdValue(aidPara.getThresholdValue());
                para.setEcFloorLimit(aidPara.getEcFloorLimit());
                para.setAsiFlag(aidPara.getAsiFlag());
                para.setCountryCode(aidPara.getCountryCode());
                para.setCvmFlag(aidPara.getCvmFlag());
                para.setTerminalCapabilities(aidPara.getTerminalCapabilities());
                para.setDefaultTdol(aidPara.getDefaultTdol());
                para.setTargetPercentage(aidPara.getTargetPercentage());
                para.setDdol(aidPara.getDdol());
                para.setMaxTargetPercentage(aidPara.getMaxTargetPercentage());
                para.setTacOnlineFlag(aidPara.getTacOnlineFlag());
                para.setEcTransactionLimit(aidPara.getEcTransactionLimit());
                para.setCurrencyCode(aidPara.getCurrencyCode());
                para.setTtqFlag(aidPara.getTtqFlag());
                list.add(para);
            }

            // result takes the handler's return value unchanged, so a caller reading -1 may be
            // seeing one of the two early exits above.
            this.result = handler.setAidParaList(list);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
