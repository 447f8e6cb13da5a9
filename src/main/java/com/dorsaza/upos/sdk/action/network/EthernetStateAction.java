/*
 * Reads the current Ethernet state from Android's ConnectivityManager and stores it as a
 * NetworkState that holds the SDK's own StateEnum. It runs locally in the caller's process and
 * never contacts the device service, so packageName is not used. Its own code throws no
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.StateEnum;

public class EthernetStateAction extends Action {
    public Context context;

    public EthernetStateAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // getNetworkInfo returns null when the device has no Ethernet network, for example on a
        // unit without a LAN port. That case becomes UNKNOWN instead of a NullPointerException in
        // the switch.
        NetworkInfo.State ethernetState = networkInfo != null ? networkInfo.getState() : NetworkInfo.State.UNKNOWN;
        com.dorsaza.upos.sdk.network.NetworkState networkState = new com.dorsaza.upos.sdk.network.NetworkState();
        // Starts as UNKNOWN, so a platform state with no matching case, such as
        // NetworkInfo.State.UNKNOWN, falls to the default branch and keeps this value.
        com.dorsaza.upos.sdk.network.StateEnum stateEnum = StateEnum.UNKNOWN;
        switch (ethernetState) {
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
                new StringBuilder().append("state is ").append(ethernetState);
                break;
        }
        // The result is always a non-null NetworkState, even when no Ethernet network exists.
        networkState.setState(stateEnum);
        this.result = networkState;
    }
}
