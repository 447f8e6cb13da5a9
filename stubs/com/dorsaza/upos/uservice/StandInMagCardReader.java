package com.dorsaza.upos.uservice;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.reader.mag.MagCardInfoEntity;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener;

/**
 * Stand-in for the terminal's magnetic stripe reader (a host device). A card placed with
 * {@link #swipe} is read by the pending search, or by the next one; its tracks come back with
 * the LRC status 0 (checked) in the length fields, as the SDK reads them. stopSearch and powerOff
 * drop a pending search.
 */
public class StandInMagCardReader extends MagCardReader.Stub {

    private OnSearchMagCardListener pending;
    private MagCardInfoEntity card;
    private boolean enabled = true;

    public void swipe(String track1, String track2, String track3) throws RemoteException {
        MagCardInfoEntity info = new MagCardInfoEntity();
        info.track1 = track1;
        info.track2 = track2;
        info.track3 = track3;
        synchronized (this) {
            card = info;
        }
        deliver();
    }

    private void deliver() throws RemoteException {
        OnSearchMagCardListener listener;
        MagCardInfoEntity info;
        synchronized (this) {
            if (pending == null || card == null || !enabled) {
                return;
            }
            listener = pending;
            info = card;
            pending = null;
            card = null;
        }
        listener.onSearchResult(0, info);
    }

    @Override
    public int searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException {
        synchronized (this) {
            pending = listener;
        }
        deliver();
        return 0;
    }

    @Override
    public int searchCardWithOptions(OnSearchMagCardListener listener, int timeout, Bundle withOpts) throws RemoteException {
        return searchCard(listener, timeout);
    }

    @Override
    public synchronized void stopSearch() {
        pending = null;
    }

    @Override
    public synchronized void powerOff() {
        pending = null;
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
