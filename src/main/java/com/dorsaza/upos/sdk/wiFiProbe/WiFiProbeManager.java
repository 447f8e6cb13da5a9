/*
 * Connects the WiFi probe service's callback interfaces to plain SDK listener objects. The
 * constructor fetches the service through the DeviceServiceAction engine. The field initializers
 * build five callback stubs, three for switch events and two for task events. When a stub is
 * called, it reads its matching listener field at that moment and forwards the arguments
 * unchanged. A null listener means the event is dropped, and listeners can be assigned or replaced
 * at any time after construction.
 */
package com.dorsaza.upos.sdk.wiFiProbe;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener;
import com.dorsaza.upos.uapi.device.wifiprobe.OnTaskStaListener;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;

public class WiFiProbeManager implements SdkResultMarker {
    public WiFiProbeService wiFiProbeService;
    public OnSwitchListenerImp firstSwitchListener;
    public OnSwitchListenerImp secondSwitchListener;
    public OnSwitchListenerImp thirdSwitchListener;
    public OnTaskStaListenerImp firstTaskListener;
    public OnTaskStaListenerImp secondTaskListener;

    /**
     * Field initializers, including the stubs, run before this body. If the engine lookup throws
     * RemoteException, the trace is printed and wiFiProbeService stays null, so callers must check
     * it before use.
     */
    public WiFiProbeManager(){
        try {
            wiFiProbeService = DeviceServiceAction.getInstance().getEngine().getWiFiProbeService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public OnTaskStaListener firstTaskStub = new OnTaskStaListener.Stub(){

        @Override
        public void onTaskSta(String taskId, String status, long mac) throws RemoteException {
            if(firstTaskListener != null){
                firstTaskListener.onTaskStateChanged(taskId,status,mac);
            }
        }
    };

    public OnSwitchListener firstSwitchStub = new OnSwitchListener.Stub(){

        @Override
        public void onSwitchStatus(int switchStatus, String status) throws RemoteException {
            // The field is read on every callback rather than captured at construction, so a
            // listener set later still receives events.
            if(firstSwitchListener != null){
                firstSwitchListener.onSwitchChanged(switchStatus,status);
            }
        }
    };

    public OnSwitchListener secondSwitchStub = new OnSwitchListener.Stub(){

        @Override
        public void onSwitchStatus(int switchStatus, String status) throws RemoteException {
            if(secondSwitchListener != null){
                secondSwitchListener.onSwitchChanged(switchStatus,status);
            }
        }
    };

    public OnSwitchListener thirdSwitchStub = new OnSwitchListener.Stub(){

        @Override
        public void onSwitchStatus(int switchStatus, String status) throws RemoteException {
            if(thirdSwitchListener != null){
                thirdSwitchListener.onSwitchChanged(switchStatus,status);
            }
        }
    };

    public OnTaskStaListener secondTaskStub = new OnTaskStaListener.Stub(){

        @Override
        public void onTaskSta(String taskId, String status, long mac) throws RemoteException {
            if(secondTaskListener != null){
                secondTaskListener.onTaskStateChanged(taskId,status,mac);
            }
        }
    };
}
