/*
 * Reads the card's EMV transaction log over a chosen channel and hands it to an
 * OnGetEmvCardLogListener as SDK entities. execute passes channelType's int code and an inner
 * OnEmvProcessListenerImpl to EmvHandler.getEmvCardLog. The service's onCandidateApps is forwarded
 * as onCardLogInfo and onEvent delivers the entries; every other callback is empty. onEvent
 * converts the parcelable EmvCardLog list into EmvCardLogEntity objects, reports them with the
 * result code, and then sets the shared EmvManager's state to START.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvCardLogEntity;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.OnGetEmvCardLogListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvCardLog;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.emv.OnEmvProcessListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.ArrayList;
import java.util.List;

public class GetEmvCardLogAction extends Action {
    public EmvChannelTypeEnum channelType;
    public OnGetEmvCardLogListener listener;
    /**
     * Shared with the caller; only onEvent writes it, after the log has been delivered.
     */
    public EmvManager emvManager;
    public GetEmvCardLogAction(EmvChannelTypeEnum channelType0, OnGetEmvCardLogListener l, EmvManager _emvManager) {
        super();
        this.channelType = channelType0;
        this.listener = l;
        this.emvManager = _emvManager;
    }
    /**
     * Inner (non-static) so that onEvent can reach the enclosing action's emvManager through
     * GetEmvCardLogAction.this.
     */
    public class OnEmvProcessListenerImpl extends OnEmvProcessListener.Stub{
        public OnGetEmvCardLogListener listener;

        public OnEmvProcessListenerImpl(OnGetEmvCardLogListener listener0) {
            this.listener = listener0;
        }

        @Override
        public void onMessage(String messages, String messageInfo) throws RemoteException {

        }

        @Override
        public void onCardDetected(boolean isCardIC, int cardMedium) throws RemoteException {

        }

        @Override
        public void onProcessResult(Bundle bundle) throws RemoteException {

        }

        @Override
        public void onCandidateApps(List<String> info, boolean isSDKProc) throws RemoteException {
            listener.onCardLogInfo(info, isSDKProc);
        }

        @Override
        public void onDataRead(String dataTlv, int dataType, int algType) throws RemoteException {

        }

        @Override
        public void onEvent(int resultCode, Bundle bundle) throws RemoteException {
            List<EmvCardLog> list=null;
            // bundle is null when the device service or EMV handler is unavailable
            if (bundle!=null){
                // The class loader is set so the Bundle can rebuild the parcelable EmvCardLog
                // objects using this SDK's classes.
                bundle.setClassLoader(this.getClass().getClassLoader());
                list=bundle.getParcelableArrayList("emvLog");
            }
            // The entity list is created even when no log arrives, so the listener gets an empty
            // list rather than null; the local failure paths, for example, yield (-1, []).
            List<EmvCardLogEntity>emcLogList=new ArrayList<EmvCardLogEntity>();
            if (list!=null){
                // Each log becomes one entity with its values and has-flags copied, so the
                // listener sees entries in the service's order.
                for (EmvCardLog log:list) {
                    EmvCardLogEntity emvcardLogEntity=new EmvCardLogEntity();
                    emvcardLogEntity.setPan(log.getPan());
                    emvcardLogEntity.setHasPan(log.getHasPan());
                    emvcardLogEntity.setIssuerCountry(log.getIssuerCountry());
                    emvcardLogEntity.setHasIssuerCountry(log.getHasIssuerCountry());
                    emvcardLogEntity.setAid(log.getAid());
                    emvcardLogEntity.setHasAid(log.getHasAid());
                    emvcardLogEntity.setAppLabel(log.getAppLabel());
                    emvcardLogEntity.setHasAppLabel(log.getHasAppLabel());
                    emvcardLogEntity.setHasName(log.getHasName());
                    emvcardLogEntity.setHasTrack1(log.getHasTrack1());
                    emvcardLogEntity.setCvmResult(log.getCvmResult());
                    emvcardLogEntity.setHasCvm(log.getHasCvm());
                    emvcardLogEntity.setExpiry(log.getExpiry());
                    emvcardLogEntity.setHasExpiry(log.getHasExpiry());
                    emvcardLogEntity.setTrack1(log.getTrack1());
                    emvcardLogEntity.setHasTrack2(log.getHasTrack2());
                    emvcardLogEntity.setRawData(log.getRawData());
                    emvcardLogEntity.setCount(log.getCount());
                    emvcardLogEntity.setCardholderName(log.getCardholderName());
                    emvcardLogEntity.setTrack2(log.getTrack2());
                    emcLogList.add(emvcardLogEntity);
                }
            }
            listener.onCardLogEntries(resultCode, emcLogList);
            // Reset only after onCardLogEntries returns; an exception from the listener leaves the
            // state as it was.
            GetEmvCardLogAction.getEmvManager(GetEmvCardLogAction.this).state = EmvManager.ProcessState.START;
        }

        @Override
        public void onError(String messages) throws RemoteException {

        }

        @Override
        public void onTagData(String tagCollection, String cardMedium) throws RemoteException {

        }

        @Override
        public void onPrompt(String messages) throws RemoteException {

        }

        @Override
        public void onStatus(byte stateCode) throws RemoteException {

        }





    }
    
    /**
     * Static accessor the inner listener uses to read the enclosing action's manager.
     */
    public static EmvManager getEmvManager(GetEmvCardLogAction action){
        return action.emvManager;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // Built before the lookups so that a missing engine or handler is reported through the
            // normal onEvent path.
            OnEmvProcessListenerImpl listenerImp = new OnEmvProcessListenerImpl(listener);
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(deviceService == null){
                listenerImp.onEvent(-1, null);
                return;
            }
            EmvHandler emvHandler = deviceService.getEmvHandler();
            if(emvHandler == null){
                listenerImp.onEvent(-1, null);
                return;
            }

            emvHandler.getEmvCardLog(channelType.toInt(), listenerImp);

        } catch (RemoteException e) {
            // A binder failure becomes CallServiceException; the listener is not called and the
            // manager state is left unchanged.
            throw new CallServiceException();
        }
    }
}
