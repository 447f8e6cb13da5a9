/*
 * Registers the caller-set staListener with the caller-set Wi-Fi probe service. A null service
 * skips the call. A RemoteException is printed and swallowed, so the caller cannot tell from
 * execute whether registration happened.
 */
package com.dorsaza.upos.sdk.action.wifiprobe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

/**
 * <code>注册获取wifi探针数据的回调</code>
 */
public class RegisterStaCallbackAction extends Action{

    public WiFiProbeService wiFiProbeService;
    public OnTaskStaListener staListener;

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            if(wiFiProbeService != null){
                wiFiProbeService.registerStaCallback(staListener);
            }
        }catch(RemoteException e){
            e.printStackTrace();
        }
    }
}
