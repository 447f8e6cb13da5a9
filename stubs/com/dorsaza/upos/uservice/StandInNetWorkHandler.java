package com.dorsaza.upos.uservice;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the terminal's network channels (a host program): LAN, GPRS and Wi-Fi, network_type
 * 1, 2 and 3. openChannel keeps the parameters given for a channel; startListening opens a channel
 * whose parameters were given (onConnected 0, else 1) and stopListening closes it (onDisconnected
 * 0). sendRequest pings a host, at most timeout seconds, with InetAddress.isReachable on its own
 * thread; the outcome (0 reachable, 1 not) comes through onFailed, where the SDK reads it.
 * addListener reports the Wi-Fi spots in range ({@link #wifiSpots}, SSID to BSSID; none unless a
 * test or the console adds one).
 */
public class StandInNetWorkHandler extends NetWorkHandler.Stub {

    public final Bundle wifiSpots = new Bundle();
    private final Map<Integer, Bundle> channels = new HashMap<>();
    private final Set<Integer> open = new HashSet<>();

    public synchronized boolean isOpen(int networkType) {
        return open.contains(networkType);
    }

    @Override
    public synchronized int openChannel(Bundle params) {
        if (params == null || params.getInt("network_type") < 1 || params.getInt("network_type") > 3) {
            return 1;
        }
        channels.put(params.getInt("network_type"), new Bundle(params));
        return 0;
    }

    @Override
    public boolean startListening(int networkType, NetWorkListener listener) throws RemoteException {
        boolean configured;
        synchronized (this) {
            configured = channels.containsKey(networkType);
            if (configured) {
                open.add(networkType);
            }
        }
        listener.onConnected(configured ? 0 : 1);
        return true;
    }

    @Override
    public boolean stopListening(int networkType, NetWorkListener listener) throws RemoteException {
        synchronized (this) {
            open.remove(networkType);
        }
        listener.onDisconnected(0);
        return true;
    }

    @Override
    public void addListener(NetWorkListener listener) throws RemoteException {
        listener.onData(0, new Bundle(wifiSpots));
    }

    @Override
    public void sendRequest(final String host, final int timeout, final NetWorkListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reachable;
                try {
                    reachable = InetAddress.getByName(host).isReachable(Math.max(1, timeout) * 1000);
                } catch (Exception e) {
                    reachable = false;
                }
                try {
                    listener.onFailed(reachable ? 0 : 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
