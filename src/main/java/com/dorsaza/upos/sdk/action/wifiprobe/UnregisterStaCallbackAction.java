/*
 * Passes the caller-set staListener to the probe service's unregisterStaCallback. Nothing is
 * called when wiFiProbeService is null. A RemoteException is printed and swallowed, so execute
 * returns normally either way.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class UnregisterStaCallbackAction extends Action{

    public WiFiProbeService wiFiProbeService;
    public OnTaskStaListener staListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            if(wiFiProbeService != null){
                wiFiProbeService.unregisterStaCallback(staListener);
            }
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }

}
