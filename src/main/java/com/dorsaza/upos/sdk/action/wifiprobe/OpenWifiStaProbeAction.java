/*
 * Asks the Wi-Fi probe service to open station probing, handing it the caller-set switchListener.
 * Nothing happens when wiFiProbeService is null. A RemoteException is only printed, so execute
 * never throws CallServiceException.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

/**
 * <code>打开周边wifi探针</code>
 */
public class OpenWifiStaProbeAction extends Action {

    public WiFiProbeService wiFiProbeService;
    public OnSwitchListener switchListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            if(wiFiProbeService != null){
                wiFiProbeService.openWifiStaProbe(switchListener);
            }
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }
}
