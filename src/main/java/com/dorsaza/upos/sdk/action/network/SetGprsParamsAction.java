/*
 * Packs the caller's GPRS APN, user name and password into a Bundle and hands it to the device
 * service's openChannel, storing the service's return as the action result. It follows the same
 * openChannel path and key-prefix scheme as the LAN and Wi-Fi parameter actions.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.GprsParamsEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public class SetGprsParamsAction extends Action {

    public GprsParamsEntity gprsParams;

    public SetGprsParamsAction(GprsParamsEntity gprsParams) {
        this.gprsParams = gprsParams;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {

        try{
            NetWorkHandler netHandler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            Bundle sEntity = new Bundle();
            // The LAN and Wi-Fi actions send 1 and 3 here through the same openChannel call. This
            // value is hard-coded, not taken from gprsParams.
            sEntity.putInt("network_type",2);
            // Null values from the entity's getters are stored as null; putString accepts them.
            sEntity.putString("gprs_apn",gprsParams.getApn());
            sEntity.putString("gprs_username",gprsParams.getUsername());
            sEntity.putString("gprs_password",gprsParams.getPassword());
            this.result = netHandler.openChannel(sEntity);
        }catch(RemoteException e){
            throw new CallServiceException();
        }
    }
}
