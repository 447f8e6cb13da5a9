/*
 * Client that binds to an Android service answering the action
 * com.dorsaza.upos.sdk.atm.deviceService and forwards calls to its IATMDevice_Service interface.
 * connect resolves and binds the service. When the binder arrives, it is stored in service, every
 * registered CashServiceEventListener is notified, and the status listener receives 0.
 * Disconnection or a failed bind reports 1. Each forwarding method first checks service for null,
 * so calls made before the connection callback either do nothing or return a sentinel. Callers
 * should therefore call connect and wait for status 0 before using the device methods.
 */
package com.dorsaza.upos.sdk.atm.cashservice.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashRecoverListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnDevStatusListener;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Client for the ATM device service. Methods returning an int give -2 when the
 * service is not bound and -1 when the remote call fails.
 */
public class CNMD050 implements SdkResultMarker {
    /**
     * Stays null until onServiceConnected assigns the remote proxy; every forwarding method tests
     * it before calling.
     */
    public IATMDevice_Service service = null;
    public Context context = null;
    /**
     * Untyped Vector that holds CashServiceEventListener objects, which notifyListeners casts back
     * on each delivery.
     */
    public Vector listeners = new Vector();
    /**
     * Shared instance created lazily by getInstance.
     */
    public static CNMD050 instance = null;
    /**
     * Set to true only after bindService accepts the request; disconnect reads it to decide
     * whether to unbind.
     */
    public boolean bound = false;
    /**
     * connect assigns this before binding, so the connection callbacks can call it without a null
     * check.
     */
    public OnCashServiceStatusListener mServiceStatusListener;

    /**
     * Returns nothing; any result goes to the callback passed to startCashGetting. When unbound,
     * nothing is sent and the callback is never called.
     */
    public void getCash(com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashGettedLinstener callback, int nCassetteId) {
        try {
            if (service != null)
                service.startCashGetting(callback, nCassetteId);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the three strings and the callback to registerAlarm. This does nothing while unbound,
     * and a RemoteException is only printed.
     */
    public void setAlarm(String terminalID, String pinCode, String hotline, com.dorsaza.upos.sdk.atm.cashservice.aidl.OnAlarmListerner callback) {
        try {
            if (service != null)
                service.registerAlarm(terminalID, pinCode, hotline, callback);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's getDeviceInfo Bundle, or null both when unbound and when the remote
     * call throws.
     */
    public Bundle getBundleInfo() {
        try {
            if (service != null) {
                Bundle APP_Info = service.getDeviceInfo();
                return APP_Info;
            } else {
                return null;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards the line limit, id and callback to setActiveLog; the output arrives only through
     * the callback.
     */
    public void requestActiveLog(int nMaxLines, String cID, com.dorsaza.upos.sdk.atm.cashservice.aidl.OnActiveLogListener callback) {
        try {
            if (service != null)
                service.setActiveLog(nMaxLines, cID, callback);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -2 while the service is not bound and -1 if the remote call throws; otherwise it
     * returns the service's own result.
     */
    public int getSNR(String cID, int nCassetteId, OnCashSNRListener callback) {
        int result = -1;
        try {
            if (service == null) {
                return -2;
            }
            result = service.readCashSerialNumber(cID, nCassetteId, callback);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        new StringBuilder().append("Cash_GetSNR:").append(result);
        return result;
    }

    /**
     * Registers the listener with the service through registerStatusListener and returns that
     * call's result, -2 when unbound, or -1 if it throws.
     */
    public int getDevStatus(OnDevStatusListener deviceStatusListener) {
        int result = -1;
        try {
            if (service == null) {
                return -2;
            }
            result = service.registerStatusListener(deviceStatusListener);
            new StringBuilder().append("Get_DevStatus:").append(result);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The constructor stores the context only; binding happens later in connect.
     */
    public CNMD050(Context context) {
        this.context = context;
    }

    /**
     * Does not check for duplicates, so a listener added twice is notified twice on each
     * connection.
     */
    public void addListener(CashServiceEventListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Creates a new CashServiceEvent, with this client as its source, for each listener in
     * insertion order.
     */
    public void notifyListeners() {
        for (Enumeration e = listeners.elements(); e.hasMoreElements();) {
            CashServiceEventListener listener = (CashServiceEventListener) e.nextElement();
            listener.onEvent(new CashServiceEvent(this));
        }
    }

    /**
     * Only the context passed on the first call is kept; contexts passed later are ignored once
     * the instance exists.
     */
    public static CNMD050 getInstance(Context context) {
        if(null != instance){
            return instance;
        }else{
            instance = new CNMD050(context);
            return instance;
        }
    }

    /**
     * Returns an empty string while the service is not bound or if the remote call throws.
     */
    public String operateSystem(String cFunction, String cData) {
        String result = "";
        try {
            // The function name and data are handed unchanged to the service's encryptData, and
            // its string becomes the result.
            if (service != null)
                result = service.encryptData(cFunction, cData);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
        new StringBuilder().append("operationCDMSystem:").append(result);
        return result;
    }

    /**
     * Returns the service's checkCashUnit result for the given id.
     */
    public int getCassetteState(int nID){
        try {
            if (service != null) {
                int result = service.checkCashUnit(nID);
                return result;
            } else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's checkCassette result for the given id.
     */
    public int getCassetteCount(int nID){
        try {
            if (service != null) {
                int result = service.checkCassette(nID);
                return result;
            } else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's isCassetteReady result for the given id.
     */
    public int getCassetteValue(int nID) {
        try {
            if (service != null) {
                int result = service.isCassetteReady(nID);
                return result;
            } else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Calls CDM_CashRecover; the outcome is reported only through the callback.
     */
    public void cashRecover(OnCashRecoverListener callback) {
        try {
            if (service != null)
                service.CDM_CashRecover(callback);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to resetDevice with no result; while unbound, nothing is sent.
     */
    public void resetDevice() {
        try {
            if (service != null)
                service.resetDevice();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the result of the service's closeDevice call, not a separate status query.
     */
    public int getStatus() {
        try {
            if (service != null) {
                int result = service.closeDevice();
                return result;
            }else {
                return -2;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes the cassette id, note count and callback to the service's dispenseCash. The immediate
     * return value comes from the service, and the callback may report later progress.
     */
    public int dispenseCash(int nID, int nCount, OnCashDispenseListener callback) {
        try {
            if (service != null) {
                int result = service.dispenseCash(nID, nCount, callback);
                return result;
            }else {
                return -2;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * The caller's array and count array are handed as they are to queryCassetteIds; the int
     * result comes from that call.
     */
    public int getCassetteIds(CASSETTEID[] cASSETTEID_IN, int[] nNum) {
        try {
            if (service != null) {
                int result = service.queryCassetteIds(cASSETTEID_IN, nNum);
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The arrays are passed to queryCassetteInfo in the same way as in getCassetteIds.
     */
    public int getCassetteInfos(CASSETTEINFO[] cASSETTEINFO_IN, int[] nNum) {
        try {
            if (service != null) {
                int result = service.queryCassetteInfo(cASSETTEINFO_IN, nNum);
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's getStatus result.
     */
    public int getCashStatus() {
        try {
            if (service != null) {
                int result = service.getStatus();
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's getDeviceState result.
     */
    public int getCashTotal() {
        try {
            if (service != null) {
                int result = service.getDeviceState();
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the result of the service's openDevice call.
     */
    public int getDeviceState() {
        try {
            if (service != null) {
                int result = service.openDevice();
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's getCashCount result.
     */
    public int getErrorCode() {
        try {
            if (service != null) {
                int result = service.getCashCount();
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Created when the object is constructed. connect builds a replacement only after disconnect
     * has set this field to null.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            // asInterface wraps the raw binder in the AIDL proxy that all forwarding methods use.
            service = IATMDevice_Service.Stub.asInterface(boundService);
            notifyListeners();
            // Runs after the event listeners, so status 0 means that service is already usable.
            mServiceStatusListener.onStatus(0);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reports 1 when the remote process goes away.
            mServiceStatusListener.onStatus(1);
        }
    };


    /**
     * Returns -1 for a null listener, for an unresolved service or for a refused bind, and 0 once
     * the bind request is accepted. Status 0 arrives later, asynchronously, through the connection
     * callback.
     */
    public int connect(OnCashServiceStatusListener listener) {
        if(null == listener){
            return -1;
        }
        this.mServiceStatusListener = listener;
        // Needed after disconnect, which nulls connection; these callbacks repeat the ones in the
        // field initializer.
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder boundService) {
                    service = IATMDevice_Service.Stub.asInterface(boundService);
                    notifyListeners();
                    mServiceStatusListener.onStatus(0);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mServiceStatusListener.onStatus(1);
                }
            };
        }
        Intent intent = new Intent("com.dorsaza.upos.sdk.atm.deviceService");
        // A service intent must be explicit: the component comes from the installed service that
        // answers the action. With none installed the bind is refused.
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service == null) {
            mServiceStatusListener.onStatus(1);
            return -1;
        }
        // Here service is the local ResolveInfo, which shadows the field; its package and class
        // make the intent explicit.
        intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        // BIND_AUTO_CREATE starts the remote service if it is not already running.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            mServiceStatusListener.onStatus(1);
            return -1;
        }
        bound = true;
        return 0;
    }

    /**
     * An explicit unbind does not invoke onServiceDisconnected, so the status listener does not
     * receive 1 here. Setting connection to null makes the next connect build a new
     * ServiceConnection.
     */
    public void disconnect() {
        new StringBuilder().append("CDM_Logout isBind:").append(bound);
        if (bound)
            context.unbindService(connection);
        bound = false;
        connection = null;
    }

    /**
     * Passes the device name and timeout to the service's startTransaction.
     */
    public int setConfig(String cDevName, long nTimeout) {
        try {
            if (service != null) {
                int result = service.startTransaction(cDevName, nTimeout);
                return result;
            }else {
                return -2;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Returns the service's getCashAmount result.
     */
    public int getVersion() {
        try {
            if (service != null) {
                int result = service.getCashAmount();
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards to authorize. Unlike the other int methods, this returns -1 when unbound, so a
     * caller cannot tell that case apart from a failed remote call.
     */
    public int setKey(int nReserved, String key){
        try {
            if (service != null) {
                int result = service.authorize(nReserved,key);
                return result;
            }else {
                return -1;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Calls cancelOperation when bound; otherwise it returns silently.
     */
    public void stopDevice(){
        try {
            if (service == null)
                return;
            service.cancelOperation();
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's selectCassette result for the given id.
     */
    public int getDenomination(int nID) {
        try {
            if (service != null) {
                int result = service.selectCassette(nID);
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes the argument to the service's setCashUnit and returns its result.
     */
    public int getModuleStatus(int nReserved) {
        try {
            if (service != null) {
                int result = service.setCashUnit(nReserved);
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's getErrorCode result.
     */
    public int getHopperCount() {
        try {
            if (service != null) {
                int result = service.getErrorCode();
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes both arguments to the service's setCashLimit in the same order.
     */
    public int setCashLimit(int nReserved, int nID){
        try {
            if (service != null) {
                int result = service.setCashLimit(nReserved, nID);
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends the cassette id, currency, denomination string and the two counts to configureDevice;
     * no result is returned.
     */
    public void setCassetteInfo(int nID, String cCurrency, String cDenomination, int nSetupCount, int nMaxCount) {
        try {
            if (service != null)
                service.configureDevice(nID, cCurrency, cDenomination, nSetupCount, nMaxCount);
        }catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's checkPassword result for the id and password.
     */
    public int getDeviceInfo(int nID, String password){
        try {
            if (service != null) {
                int result = service.checkPassword(nID,password);
                return result;
            }else {
                return -2;
            }

        }catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
