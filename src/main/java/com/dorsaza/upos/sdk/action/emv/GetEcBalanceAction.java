/*
 * Asks the EMV handler for the electronic cash balance over a chosen channel and delivers it to an
 * OnGetEcBalanceListener. execute builds an inner OnEmvProcessListenerImpl and passes it, with
 * channelType's int code, to getEcBalance. Of the service callbacks, only onCandidateApps and
 * onEvent forward anything; the rest are empty. onEvent reads the balance bytes from the Bundle,
 * calls the listener, and then sets the shared EmvManager's state back to START.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.OnGetEcBalanceListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.emv.OnEmvProcessListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.List;

/**
 * <code>获取EC余额</code>
 */

public class GetEcBalanceAction extends Action {

    public OnGetEcBalanceListener listener;
    public EmvChannelTypeEnum channelType;
    /**
     * Shared with the caller; only onEvent writes it, after the listener has received the balance.
     */
    public EmvManager emvManager;
    public GetEcBalanceAction(OnGetEcBalanceListener l, EmvChannelTypeEnum channelType0, EmvManager _emvManager) {
        super();
        this.listener = l;
        this.channelType = channelType0;
        this.emvManager = _emvManager;
    }

    /**
     * Inner (non-static) so that onEvent can reach the enclosing action's emvManager through
     * GetEcBalanceAction.this.
     */
    public class OnEmvProcessListenerImpl extends OnEmvProcessListener.Stub{
        public OnGetEcBalanceListener listener;

        public OnEmvProcessListenerImpl(OnGetEcBalanceListener listener0) {
            this.listener = listener0;
        }

        @Override
        public void onMessage(String messages, String messageInfo) throws RemoteException {
        }

        @Override
        public void onCardDetected(boolean isCardIC, int cardMedium) throws RemoteException {

        }

        @Override
        public void onProcessResult( Bundle bundle) throws RemoteException {

        }

        @Override
        public void onCandidateApps(List<String> info, boolean isSDKProc) throws RemoteException {
            listener.onEcAppList(info, isSDKProc);
        }

        @Override
        public void onDataRead(String dataTlv, int dataType, int algType) throws RemoteException {

        }

        @Override
        public void onEvent(int resultCode, Bundle bundle) throws RemoteException {
            byte[] ecBalance = null;
            // bundle is null when the device service or EMV handler is unavailable
            if (bundle != null) {
                // The class loader is set before reading so the Bundle unparcels with this SDK's
                // classes.
                bundle.setClassLoader(this.getClass().getClassLoader());
                ecBalance = bundle.getByteArray("ecBalance");
            }
            // ecBalance is null on the local failure paths, which also pass resultCode -1, and
            // whenever the key is absent.
            listener.onEcBalance(resultCode, ecBalance);
            // Runs only after the listener returns; if onEcBalance throws, the state is not reset.
            GetEcBalanceAction.getEmvManager(GetEcBalanceAction.this).state = EmvManager.ProcessState.START;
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
    
    public static EmvManager getEmvManager(GetEcBalanceAction action){
        return action.emvManager;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // Created before the lookups so that both missing-service paths report through
            // onEvent, giving the listener (-1, null) and resetting the state to START.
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

            // channelType must be non-null, since its toInt code is read here.
            emvHandler.getEcBalance(listenerImp, channelType.toInt());

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
