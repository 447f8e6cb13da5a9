/*
 * Registers a listener with the device service's NetWorkHandler and turns Wi-Fi scan results into
 * WifiSpotEntity lists for a ScanListener. execute only calls addListener and sets no result. Each
 * later onData callback rebuilds the list from a Bundle whose keys are SSIDs and whose string
 * values are BSSIDs. The other three callbacks do nothing. Every execute registers a new wrapper,
 * and nothing here removes one.
 */
package com.dorsaza.upos.sdk.action.network;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.ScanListener;
import com.dorsaza.upos.sdk.network.WifiSpotEntity;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ScanWifiIDAction extends Action {

    public ScanListener listener;

    public ScanWifiIDAction(ScanListener listener){
        this.listener = listener;
    }
    @Override
    public void execute(String packageName) throws CallServiceException {

        try{
            NetWorkHandler netHandler = DeviceServiceAction.getInstance().getEngine().getNetWorkHandler();
            NetworkListenerImpl networkListener = new NetworkListenerImpl(listener);
            // Registration returns at once; scan data arrives later on the wrapper's onData.
            netHandler.addListener(networkListener);
        }catch(RemoteException e){
            throw new CallServiceException();
        }


    }

    public class NetworkListenerImpl extends NetWorkListener.Stub {
        public ScanListener listener;

        public NetworkListenerImpl(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected(int ret) throws RemoteException {

        }

        @Override
        public void onDisconnected(int ret) throws RemoteException {

        }

        @Override
        public void onFailed(int ret) throws RemoteException {

        }

        @Override
        public void onData(int ret, Bundle data) throws RemoteException {

            // Stays null when the service sends no Bundle, so the listener can tell a missing
            // payload (null) from an empty scan (an empty list).
            List<WifiSpotEntity> wifiSpots = null;
            if(data != null){
                wifiSpots = new ArrayList<WifiSpotEntity>();
                // Because the SSID is the Bundle key, each SSID can appear only once. For example,
                // {"Shop": "00:11:22:33:44:55"} gives one entity with that SSID and BSSID, and a
                // second access point named Shop could not be carried alongside it.
                Set<String> scanIDs = data.keySet();

                Iterator iterator = scanIDs.iterator();

                while(iterator.hasNext()){
                    String ssid = (String) iterator.next();
                    WifiSpotEntity wifiSpot = new WifiSpotEntity();
                    wifiSpot.setSsid(ssid);
                    // Bundle.getString returns null if the value under this key is not a String,
                    // which leaves the BSSID null.
                    wifiSpot.setBssid(data.getString(ssid));
                    wifiSpots.add(wifiSpot);
                }
            }

            // Called for a null Bundle as well, passing ret with a null list.
            listener.onScanResult(ret, wifiSpots);
        }
    }

}
