/*
 * Asks the Wi-Fi probe service to close station probing, passing switchListener along; the caller
 * sets both public fields before execute. A null service makes execute do nothing, and a
 * RemoteException is printed rather than rethrown.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class CloseWifiStaProbeAction extends Action {

    public WiFiProbeService wiFiProbeService;
    public OnSwitchListener switchListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            if(wiFiProbeService != null){
                wiFiProbeService.closeWifiStaProbe(switchListener);
            }
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }
}
