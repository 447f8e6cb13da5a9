/*
 * Packs a WifiParamsEntity into a Bundle for the device service's openChannel and keeps the
 * service's return as the action result. Besides the network type, it always sends the SSID,
 * password, hidden flag and five more strings from the entity, each under the key written on the
 * same line as its getter. The auth type is the only optional entry.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.WifiParamsEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

public class SetWifiParamsAction extends Action {
    public WifiParamsEntity wifiParams;

    public SetWifiParamsAction(WifiParamsEntity wifiParams) {
        this.wifiParams = wifiParams;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {

        try{
            NetWorkHandler netHandler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            Bundle sEntity = new Bundle();
            sEntity.putInt("network_type",3);
            // Without an auth type, the wifi_authtype key is left out entirely rather than sent
            // with a default. toInt() is called only on a non-null value.
            if(wifiParams.getAuthType() != null) {
                sEntity.putInt("wifi_authtype", wifiParams.getAuthType().toInt());
            }
            sEntity.putString("wifi_ssid",wifiParams.getSsid());
            sEntity.putString("wifi_password",wifiParams.getPassword());
            sEntity.putBoolean("wifi_ishidden",wifiParams.isHidden());
            // These five entries carry the EAP and certificate getters' values exactly as
            // returned, nulls included, under the keys given on each line.
            sEntity.putString("wifi_local_ip",wifiParams.getEapIdentity());
            sEntity.putString("wifi_gate",wifiParams.getEapPassword());
            sEntity.putString("wifi_gate_length",wifiParams.getCaCertPath());
            sEntity.putString("wifi_dns1",wifiParams.getClientCertPath());
            sEntity.putString("wifi_dns2",wifiParams.getEapAnonymousIdentity());
            this.result = netHandler.openChannel(sEntity);
        }catch(RemoteException e){
            throw new CallServiceException();
        }
    }
}
