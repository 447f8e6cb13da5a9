/*
 * Calls closeWifiStaProbeInfo on the caller-set wiFiProbeService with switchListener.
 * wiFiProbeService must be assigned before execute, since it is dereferenced directly. A
 * RemoteException is printed and execute returns normally.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class CloseWifiStaProbeInfoAction extends Action {

    public WiFiProbeService wiFiProbeService;
    public OnSwitchListener switchListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            wiFiProbeService.closeWifiStaProbeInfo(switchListener);
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }

}
