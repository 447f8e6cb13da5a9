/*
 * Reads the mobile data connection state from ConnectivityManager, maps it onto the SDK's
 * StateEnum and returns it in a NetworkStateInfo. The platform's extra info is added only when the
 * network is connected. It uses the same state mapping as the Ethernet and Wi-Fi actions and does
 * not touch the device service.
 */
package com.dorsaza.upos.sdk.action.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.network.StateEnum;

public class MobileStateAction extends Action {
    public Context context;

    public MobileStateAction(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A missing mobile network, as on a device without a modem, yields UNKNOWN rather than a
        // null dereference.
        NetworkInfo.State mobileState = networkInfo == null ? NetworkInfo.State.UNKNOWN : networkInfo.getState();
        com.dorsaza.upos.sdk.network.NetworkStateInfo stateInfo = new com.dorsaza.upos.sdk.network.NetworkStateInfo();
        // Stays UNKNOWN for any platform state that has no case below.
        com.dorsaza.upos.sdk.network.StateEnum stateEnum = StateEnum.UNKNOWN;
        switch (mobileState) {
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
                new StringBuilder().append("state is ").append(mobileState);
                break;
        }
        stateInfo.setState(stateEnum);
        // CONNECTED can only be reached from a non-null networkInfo, because a null one maps to
        // UNKNOWN. So getExtraInfo here never runs on a null object, and every other state leaves
        // the detail unset.
        if (stateEnum == StateEnum.CONNECTED) {
            stateInfo.setDetail(networkInfo.getExtraInfo());
        }
        this.result = stateInfo;
    }
}
