/*
 * Starts an EMV card transaction on the device service and adapts its binder callbacks to the
 * SDK's OnEmvProcListener. execute packs fields of an EmvTransDataEntity into a Bundle and may
 * first set PIN lengths on the pin pad. It then passes the Bundle and an inner
 * OnEmvProcessListenerImpl to EmvHandler.emvProcess. The inner class forwards each service
 * callback to a listener method, turning Bundles and codes into SDK entities and enums. When the
 * process ends, onEvent sets the shared EmvManager's state to END before forwarding the result, so
 * the manager already shows completion when the caller's listener runs.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EMVOnlineRequestEntity;
import com.dorsaza.upos.sdk.emv.EmvAlgorithmTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.EmvProcessResultEntity;
import com.dorsaza.upos.sdk.emv.EmvTransDataEntity;
import com.dorsaza.upos.sdk.emv.OnEmvProcListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.emv.OnEmvProcessListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.List;

/**
 * <code>EMV流程订单实现</code>
 */

public class EmvProcessAction extends Action {
    public EmvTransDataEntity transData;
    public OnEmvProcListener listener;
    /**
     * Shared with the caller; onEvent writes its state, so this manager is the one that records
     * the end of the process.
     */
    public EmvManager emvManager;
    public EmvProcessAction(EmvTransDataEntity transData_, OnEmvProcListener l,EmvManager _emvManager) {
        super();
        this.transData = transData_;
        this.listener = l;
        this.emvManager = _emvManager;
    }
    /**
     * Inner (non-static) so that onEvent can reach the enclosing action's emvManager through
     * EmvProcessAction.this.
     */
    public class OnEmvProcessListenerImpl extends OnEmvProcessListener.Stub{
        public OnEmvProcListener listener;
        public OnEmvProcessListenerImpl(OnEmvProcListener listener0) {
            this.listener = listener0;
        }
        /**
         * Most callbacks forward to a differently named listener method, for example onError to
         * onCardNoInput and onPrompt to onConfirmCard; keep these pairings when adding or changing
         * callbacks.
         */
        @Override
        public void onMessage(String messages, String messageInfo) throws RemoteException {
            listener.onEmvInfo(messages, messageInfo);
        }

        @Override
        public void onCardDetected(boolean isCardIC, int cardMedium) throws RemoteException {
            listener.onTransStatus(isCardIC, cardMedium);
        }

        @Override
        public void onProcessResult(Bundle bundle) throws RemoteException {
            // Entity fields keep their defaults when the bundle is null or lacks a key, but the
            // listener is called with the entity in every case.
            EMVOnlineRequestEntity data = new EMVOnlineRequestEntity();

            if (bundle != null && bundle.containsKey("pin")){
                data.setCryptogram(bundle.getByteArray("pin"));
            }

            if (bundle != null && bundle.containsKey("cardSN")){
                data.setResponseCode(bundle.getByteArray("cardSN"));
            }
            listener.onOnlineRequest(data);
        }

        @Override
        public void onCandidateApps(List<String> info, boolean isSDKProc) throws RemoteException {
            listener.onAppList(info, isSDKProc);
        }

        @Override
        public void onDataRead(String dataTlv, int dataType, int algType) throws RemoteException {
            // Maps the service's algorithm code to the enum: 0 gives RSA, 1 EMV_BAK1, 2 EMV_BAK2
            // and 3 SM2. Any other code, such as 7, gives null, which the listener must accept.
            EmvAlgorithmTypeEnum algorithm=null;
            switch(algType){
                case 0:	{
                    algorithm = EmvAlgorithmTypeEnum.RSA;
                    break;
                }
                case 1:{
                    algorithm = EmvAlgorithmTypeEnum.EMV_BAK1;
                    break;
                }
                case 2:{
                    algorithm = EmvAlgorithmTypeEnum.EMV_BAK2;
                    break;
                }
                case 3:{
                    algorithm = EmvAlgorithmTypeEnum.SM2;
                    break;
                }
                default:{
                    algorithm = null;
                }
            }
            listener.onCryptoRequest(dataTlv, dataType, algorithm);
        }

        @Override
        public void onEvent(int resultCode, Bundle bundle) throws RemoteException {
            // On the local failure paths the bundle is null, so the listener gets an entity with
            // only default fields.
            EmvProcessResultEntity result = new EmvProcessResultEntity();
            if(bundle!=null&&bundle.containsKey("scriptResult")){
                result.setResultData(bundle.getByteArray("scriptResult"));
            }
            if(bundle!=null && bundle.containsKey("common")){
                result.setResultMsg(bundle.getString("common",""));
            }
            // The state is set to END before the listener runs, so code inside onProcessResult
            // already sees the process as finished.
            EmvManager em = EmvProcessAction.getEmvManager(EmvProcessAction.this);
            em.state = EmvManager.ProcessState.END;
            listener.onProcessResult(resultCode, result);
        }

        @Override
        public void onError(String messages) throws RemoteException {
            listener.onCardNoInput(messages);
        }

        @Override
        public void onTagData(String tagCollection, String cardMedium) throws RemoteException {
            listener.onCardInfo(tagCollection, cardMedium);
        }

        @Override
        public void onPrompt(String messages) throws RemoteException {
            listener.onConfirmCard(messages);
        }

        @Override
        public void onStatus(byte stateCode) throws RemoteException {
            listener.onStateChange(stateCode);
        }

    }
    
    /**
     * Static accessor the inner listener uses to read the enclosing action's manager.
     */
    public static EmvManager getEmvManager(EmvProcessAction action){
        return action.emvManager;
    }
    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // The wrapper is created before any lookup so that the failure paths can report
            // through it as onEvent(-1, null), which also marks the manager END.
            OnEmvProcessListenerImpl listener_ = new OnEmvProcessListenerImpl(listener);
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(deviceService == null){
                listener_.onEvent(-1, null);
                return;
            }

            // Pin pad setup happens only when tags is non-null and getKeyStatus for the configured
            // pin pad type returns 0. In that case the array goes to setPinLengths; otherwise the
            // pin pad is left unchanged.
            int[]tags=transData.getTlvTags();
            if(tags!=null){
                PinPad pinpadImp=deviceService.getPinPad();
                if (pinpadImp.getKeyStatus(transData.getPinPadType().toInt())==0){
                    pinpadImp.setPinLengths(tags);
                }
            }

            EmvHandler emvHandler = deviceService.getEmvHandler();
            if(emvHandler == null){
                listener_.onEvent(-1, null);
                return;
            }

            // The Bundle carries the transaction to the service under fixed string keys. Changing
            // a key string changes what the service receives, so keys and getters must be edited
            // as pairs.
            Bundle bundle = new Bundle();
            bundle.putInt("procType", transData.getTransFlow().toInt());
            bundle.putString("posSer", transData.getPan());
            bundle.putString("transAmt", transData.getAmount());
            bundle.putString("cashbackAmt", transData.getOtherAmount());
            bundle.putString("transDate", transData.getTransDate());
            bundle.putString("transTime", transData.getTransTime());
            bundle.putString("merName", transData.getCurrencyCode());
            bundle.putString("merId", transData.getMerchantName());
            bundle.putString("termId", transData.getMerchantId());
            bundle.putByte("9C", transData.getKeyIndex());
            bundle.putBoolean("isSupportEC", transData.getQpassEnabled());
            bundle.putInt("channelType", transData.getChannelType().toInt());
            bundle.putInt("MKeyIdx", transData.getSeqNo());
            new StringBuilder().append("emvprocess PINPADTYPE:").append(transData.getPinPadType().toInt());
            bundle.putInt("pinPadType", transData.getPinPadType().toInt());
            new StringBuilder().append("isQpbocForceLine is ").append(transData.getSignatureRequired());
            bundle.putBoolean("isQpbocForceLine", transData.getSignatureRequired());
            new StringBuilder().append("isNeedPan is ").append(transData.getCvmPerformed());
            bundle.putBoolean("isNeedPan", transData.getCvmPerformed());
            bundle.putString("orderNo", transData.getPinData());
            bundle.putString("randVal", transData.getCvmData());
            bundle.putBoolean("isSupportChineseCryptAlg", transData.getOnlineOnly());
            bundle.putString("common", transData.getMerchantData());

            // A retry count of -1 means unset; the pinAlgMode key is then left out of the Bundle
            // entirely rather than sent as -1.
            if(-1 != transData.getPinRetryCount()){
                bundle.putInt("pinAlgMode", transData.getPinRetryCount());
            }

            // execute returns nothing, so from here on progress and the result reach the caller
            // only through listener_'s callbacks.
            emvHandler.emvProcess(bundle, listener_);
        } catch (RemoteException e) {
            // A binder failure at any step is rethrown as CallServiceException, and the listener
            // is not called for it.
            throw new CallServiceException();
        }
    }
}
