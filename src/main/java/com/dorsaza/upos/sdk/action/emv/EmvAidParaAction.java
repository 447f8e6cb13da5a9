/*
 * Sends one AID parameter set to the EMV handler by copying the SDK entity field by field into an
 * EmvAidPara and passing it to setAidPara. Unlike the list variant, a missing engine or handler
 * returns silently without touching result, and nothing from the handler is recorded. A null
 * entity is forwarded to the handler as null rather than skipped. A RemoteException is rethrown as
 * CallServiceException.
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

/**
 * 设置AID参数
 */
public class EmvAidParaAction extends Action {
    /**
     * This may be null; execute forwards null to the handler instead of copying it.
     */
    public EmvAidParaEntity aidPara;

    public EmvAidParaAction(EmvAidParaEntity aidPara) {
        this.aidPara = aidPara;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceEngine = DeviceServiceAction
                    .getInstance().getEngine();
            // This returns without setting result, so result keeps whatever value it held before
            // execute.
            if (deviceEngine == null) {
                return;
            }
            EmvHandler handler = deviceEngine.getEmvHandler();
            if (handler == null) {
                return;
            }

            // A null entity reaches the handler as setAidPara(null), which avoids a
            // NullPointerException in the copy below. What the service does with null is decided
            // on its side.
            if (aidPara == null) {
                handler.setAidPara(null);
                return;
            }

            // The field mapping is the same as in EmvAidListAction, with one setter per same-named
            // getter. A field added to the entity must be copied both here and there to reach the
            // service.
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

            handler.setAidPara(para);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
