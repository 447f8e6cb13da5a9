/*
 * Builds a LAN configuration Bundle from a LanParamsEntity and passes it to the device service's
 * openChannel, keeping the return as the result. The DHCP flag is always sent. The static address
 * fields are added only when DHCP is off, so with DHCP on the service receives just the network
 * type and the flag.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.LanParamsEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public class SetLanParamsAction extends Action {
    public LanParamsEntity lanParams;

    public SetLanParamsAction(LanParamsEntity lanParams) {
        this.lanParams = lanParams;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try{
            NetWorkHandler netHandler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            Bundle sEntity = new Bundle();
            sEntity.putInt("network_type",1);
            sEntity.putBoolean("lan_isDHCP",lanParams.isDhcp());
            // With isDhcp() true, the IP, gateway, mask and DNS getters are never called, so those
            // entity fields may be left unset. With it false, all five keys are present even if
            // some values are null.
            if(!lanParams.isDhcp()) {
                sEntity.putString("lan_localip", lanParams.getIp());
                sEntity.putString("lan_net_gate", lanParams.getGateway());
                sEntity.putString("lan_subnetmask", lanParams.getMask());
                sEntity.putString("lan_DNS1", lanParams.getDns1());
                sEntity.putString("lan_DNS2", lanParams.getDns2());
            }
            this.result = netHandler.openChannel(sEntity);
        }catch(RemoteException e){
            // The RemoteException is dropped and a bare CallServiceException is thrown, as in the
            // other service-backed actions.
            throw new CallServiceException();
        }

    }
}
