package com.dorsaza.upos.uservice;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.modem.DialParam;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.modem.OnDialListener;

/**
 * Stand-in for the terminal's dial-up modem (a host device). It takes the configuration it is
 * given; no telephone line is attached, so a dial answers -1 through its listener, the modem stays
 * disconnected, and send and receive answer -1.
 */
public class StandInModem extends ModemDriver.Stub {

    @Override
    public void setConfig(Bundle bundle) {
    }

    @Override
    public int dial(DialParam dialParam, OnDialListener listener) throws RemoteException {
        listener.onResult(-1);
        return -1;
    }

    @Override
    public int send(byte[] data) {
        return -1;
    }

    @Override
    public int receive(byte[] buffer) {
        return -1;
    }

    @Override
    public void reset() {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
