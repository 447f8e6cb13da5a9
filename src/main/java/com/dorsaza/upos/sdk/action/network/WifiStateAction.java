/*
 * Reports the current Wi-Fi connection state as a NetworkStateDetail, using the same
 * NetworkInfo-to-StateEnum mapping as the Ethernet and mobile actions. It adds the connected
 * network's SSID from WifiManager. All work goes through local Android system services; the device
 * service is not used and packageName is ignored.
 */
package com.dorsaza.upos.sdk.action.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.StateEnum;

public class WifiStateAction extends Action {
    public Context context;

    public WifiStateAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo.State wifiState = networkInfo.getState();
        com.dorsaza.upos.sdk.network.NetworkStateDetail networkStateDetail = new com.dorsaza.upos.sdk.network.NetworkStateDetail();
        // UNKNOWN stays as the result for any state that has no case below.
        com.dorsaza.upos.sdk.network.StateEnum stateEnum = StateEnum.UNKNOWN;
        switch (wifiState) {
            case CONNECTED:
                stateEnum = StateEnum.CONNECTED;
                break;
            case CONNECTING:
                stateEnum = StateEnum.CONNECTING;
                break;
            case DISCONNECTED:
                stateEnum = StateEnum.DISCONNECTED;
                break;
            case DISCONNECTING:
                stateEnum = StateEnum.DISCONNECTING;
                break;
            case SUSPENDED:
                stateEnum = StateEnum.SUSPENDED;
                break;
            default:
                new StringBuilder().append("state is ").append(wifiState);
                break;
        }
        networkStateDetail.setState(stateEnum);
        // WifiManager is consulted only once connected, so a disconnected or connecting radio
        // yields a state with no detail.
        if (stateEnum == StateEnum.CONNECTED) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getSSID returns the name wrapped in double quotes when it decodes as UTF-8, e.g.
            // "\"Shop\"" for a network named Shop, and the text is stored without stripping them.
            // On newer Android versions without location permission it returns "<unknown ssid>"
            // instead.
            networkStateDetail.setDetail(wifiInfo.getSSID());
        }
        this.result = networkStateDetail;
    }
}
