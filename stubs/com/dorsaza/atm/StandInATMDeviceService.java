package com.dorsaza.atm;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnActiveLogListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnAlarmListerner;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashGettedLinstener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashRecoverListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnDevStatusListener;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal's ATM cash device service (action com.dorsaza.upos.sdk.atm.deviceService,
 * a host program with a note dispenser; not rebuilt). It holds the cassettes that a test or the
 * console loaded with {@link #addCassette}; it dispenses notes from a cassette while it has enough
 * (status 0, else 1 "insufficient") and reports the cassettes, their count and value.
 * Calls that need the real machine (passwords, serial-number reading, logs, alarms, recovery,
 * encryption) answer -1 or nothing.
 */
public class StandInATMDeviceService extends IATMDevice_Service.Stub {

    public static final String ACTION = "com.dorsaza.upos.sdk.atm.deviceService";

    private final List<CASSETTEID> cassettes = new ArrayList<>();
    private final List<Integer> notes = new ArrayList<>();
    private boolean open;

    public synchronized void addCassette(int id, String currency, int denomination, int count) {
        CASSETTEID cassette = new CASSETTEID();
        cassette.id = id;
        cassette.currency = currency;
        cassette.denomination = denomination;
        cassettes.add(cassette);
        notes.add(count);
    }

    @Override
    public synchronized int openDevice() {
        open = true;
        return 0;
    }

    @Override
    public synchronized int closeDevice() {
        open = false;
        return 0;
    }

    /**
     * Dispenses count notes from the cassette with the given id; the outcome reaches the listener
     * after the call has returned (posted to the main looper, behind the caller's own work), as
     * from a service over IPC.
     */
    @Override
    public int dispenseCash(final int cassetteId, final int count, final OnCashDispenseListener listener) {
        // The listener runs on the main thread here, unlike a callback from a service in another
        // process, which arrives on one of the app's binder threads.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int status;
                CASSETTEINFO[] infos;
                synchronized (StandInATMDeviceService.this) {
                    int index = -1;
                    for (int i = 0; i < cassettes.size(); i++) {
                        if (cassettes.get(i).id == cassetteId) {
                            index = i;
                        }
                    }
                    status = index < 0 || count <= 0 || notes.get(index) < count ? 1 : 0;
                    if (status == 0) {
                        notes.set(index, notes.get(index) - count);
                    }
                    infos = infos();
                }
                try {
                    listener.onCashDispense(status, status == 0 ? "ok" : "insufficient", infos);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    private CASSETTEINFO[] infos() {
        CASSETTEINFO[] infos = new CASSETTEINFO[cassettes.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new CASSETTEINFO();
            infos[i].cassetteId = cassettes.get(i);
        }
        return infos;
    }

    @Override
    public synchronized int queryCassetteIds(CASSETTEID[] cassetteIDs, int[] count) {
        int n = Math.min(cassetteIDs.length, cassettes.size());
        for (int i = 0; i < n; i++) {
            cassetteIDs[i] = cassettes.get(i);
        }
        count[0] = n;
        return 0;
    }

    @Override
    public synchronized int queryCassetteInfo(CASSETTEINFO[] cassetteInfos, int[] count) {
        CASSETTEINFO[] infos = infos();
        int n = Math.min(cassetteInfos.length, infos.length);
        System.arraycopy(infos, 0, cassetteInfos, 0, n);
        count[0] = n;
        return 0;
    }

    @Override
    public synchronized int getCashCount() {
        int total = 0;
        for (int n : notes) {
            total += n;
        }
        return total;
    }

    @Override
    public synchronized int getCashAmount() {
        int total = 0;
        for (int i = 0; i < notes.size(); i++) {
            total += notes.get(i) * cassettes.get(i).denomination;
        }
        return total;
    }

    @Override
    public synchronized int getDeviceState() {
        return open ? 0 : 1;
    }

    @Override
    public int getStatus() {
        return getDeviceState();
    }

    @Override
    public synchronized int isCassetteReady(int index) {
        return index >= 0 && index < notes.size() && notes.get(index) > 0 ? 0 : 1;
    }

    @Override
    public int checkCassette(int index) {
        return isCassetteReady(index);
    }

    @Override
    public Bundle getDeviceInfo() {
        Bundle info = new Bundle();
        info.putString("model", "stand-in dispenser");
        return info;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public int registerStatusListener(OnDevStatusListener listener) {
        return 0;
    }

    @Override
    public void CDM_CashRecover(OnCashRecoverListener listener) throws RemoteException {
        listener.onCashRecover(-1);
    }

    @Override
    public int authorize(int num, String password) {
        return -1;
    }

    @Override
    public void cancelOperation() {
    }

    @Override
    public int checkCashUnit(int type) {
        return -1;
    }

    @Override
    public int checkPassword(int num, String password) {
        return -1;
    }

    @Override
    public void configureDevice(int type, String ver, String addr, int flag1, int flag2) {
    }

    @Override
    public String encryptData(String data, String key) {
        return null;
    }

    @Override
    public int readCashSerialNumber(String serialNumber, int cassette, OnCashSNRListener listener) {
        return -1;
    }

    @Override
    public void registerAlarm(String cassetteCfg, String customCfg, String extendCfg, OnAlarmListerner listener) {
    }

    @Override
    public void resetDevice() {
    }

    @Override
    public int selectCassette(int type) {
        return -1;
    }

    @Override
    public void setActiveLog(int total, String cassetteMap, OnActiveLogListener listener) {
    }

    @Override
    public int setCashLimit(int num, int type) {
        return -1;
    }

    @Override
    public int setCashUnit(int num) {
        return -1;
    }

    @Override
    public int startCashGetting(OnCashGettedLinstener listener, int type) {
        return -1;
    }

    @Override
    public int startTransaction(String transactionInfo, long timeout) {
        return -1;
    }

    @Override
    public int updateCassette(int cassetteNum, String cassetteType, String sysDenomination) {
        return -1;
    }
}
