package com.dorsaza.upos.uservice;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.device.scanner.OnScannedListener;

/**
 * Stand-in for the terminal's built-in code scanner (a host device). A code shown to it with
 * {@link #present} is read by the pending scan, or by the next one (onScanned 0 with the code's
 * bytes); stopScan drops a pending scan.
 */
public class StandInScanner extends InnerScanner.Stub {

    private OnScannedListener pending;
    private byte[] code;

    public void present(byte[] shown) throws RemoteException {
        synchronized (this) {
            code = shown;
        }
        deliver();
    }

    private void deliver() throws RemoteException {
        OnScannedListener listener;
        byte[] read;
        synchronized (this) {
            if (pending == null || code == null) {
                return;
            }
            listener = pending;
            read = code;
            pending = null;
            code = null;
        }
        listener.onScanned(0, read);
    }

    @Override
    public void setConfig(Bundle params) {
    }

    @Override
    public void startScan(int mode, OnScannedListener listener) throws RemoteException {
        synchronized (this) {
            pending = listener;
        }
        deliver();
    }

    @Override
    public synchronized void stopScan() {
        pending = null;
    }
}
