/*
 * Calls reset on the caller-set wiFiProbeService, which must be non-null before execute. A
 * RemoteException is printed and execute returns normally.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

/**
 * <code>重置wifi探针</code>
 */
public class ResetWifiProbeAction extends Action {

    public WiFiProbeService wiFiProbeService;

    @Override
    public void execute(String params) throws CallServiceException{
        try{
            wiFiProbeService.reset();
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }

}
