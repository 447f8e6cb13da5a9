/*
 * Lets a client call a device service through one Binder interface, partly with calls that pass
 * ints, strings, string arrays, Bundles and a Map, and partly with getters that each return
 * another remote interface. The client holds a Proxy that writes a method's arguments into a
 * Parcel under a numbered transaction code and blocks for the reply. The service extends Stub,
 * whose onTransact reads them back in the same order, runs the method, and writes a no-exception
 * header plus any result. Returned binders are wrapped with the target type's own asInterface, and
 * listener arguments travel as binders so the service can call back into the client.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.beeper.Beeper;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import java.util.Map;

/**
 * 设备服务入口：登录、登出、系统功能，以及各设备对象的获取
 */
public interface DeviceServiceEngine extends IInterface {

    /**
     * The reader of a card slot, or null when the device has no such slot.
     */
    IccCardReader getCardSlot(int slot) throws RemoteException;

    /**
     * Logs in with the caller's 8-character app id. 1 means refused; any other value means logged in.
     */
    int login(Bundle params, String appId) throws RemoteException;

    /**
     * Logs out.
     */
    void logout() throws RemoteException;

    /**
     * System information; "sn" holds the serial number.
     */
    Map getSystemInfo() throws RemoteException;

    /**
     * Sets the system clock from yyyyMMddHHmmss text.
     */
    void setSystemClock(String text) throws RemoteException;
    /**
     * Two ints go out, language first then index, and the int the service returns is read back
     * after the exception header.
     */
    int setLanguage(int language, int index) throws RemoteException;
    /**
     * One int goes out and nothing comes back but the exception header, so a normal return only
     * means the Stub ran the method without an exception reaching the reply.
     */
    void setImeStatus(int imeStatus) throws RemoteException;
    /**
     * Sent as 1 or 0; the Stub turns any nonzero int back into true.
     */
    void setEnabled(boolean enabled) throws RemoteException;
    /**
     * Carries no arguments and no result, yet the Proxy still blocks for the reply and rethrows
     * any exception recorded in it.
     */
    void prepare() throws RemoteException;
    /**
     * args may be null; writeStringArray and createStringArray carry null through as null, not as
     * an empty array.
     */
    int queryCount(int code, String[] args) throws RemoteException;
    /**
     * The listener crosses as a binder, so the service receives a Proxy to it, and every call the
     * service makes on that Proxy runs in the caller's process.
     */
    void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException;
    /**
     * The Bundle comes back behind a 1/0 flag, so a null result from the service arrives as null.
     */
    Bundle getAuthData(String key) throws RemoteException;
    /**
     * Nothing goes out but the token; the Bundle result uses the same 1/0 presence flag as
     * getAuthData.
     */
    Bundle getParams() throws RemoteException;
    Bundle getModuleVersions() throws RemoteException;
    /**
     * The array is read with createStringArray, so a null array from the service stays null here.
     */
    String[] getDeviceList() throws RemoteException;
    String[] getSupportedList() throws RemoteException;
    /**
     * Sends the Bundle behind its presence flag and then the listener binder, and returns the
     * service's int.
     */
    int installAppEx(Bundle params, OnInstallAppListener listener) throws RemoteException;
    /**
     * Unlike installAppEx and openMixChannelPay, the listener binder is written before the Bundle
     * here, and the Stub reads them in that reversed order.
     */
    int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) throws RemoteException;
    /**
     * Same layout as installAppEx, with its own code: Bundle flag and Bundle first, then listener
     * binder, then an int result.
     */
    int openMixChannelPay(Bundle params, OnMixPayResultListener listener) throws RemoteException;
    /**
     * Three strings go out in parameter order; a null one crosses as null.
     */
    void setSystemParams(String name, String option, String value) throws RemoteException;
    /**
     * The service returns a binder that the Proxy wraps with Beeper.Stub.asInterface; a null
     * binder yields null, and a binder from the caller's own process yields the local object.
     */
    Beeper getBeeper() throws RemoteException;

    /**
     * The LED driver.
     */
    LEDDriver getLEDDriver() throws RemoteException;
    /**
     * Returns the service's object wrapped by PinPad.Stub.asInterface, so later PinPad calls go
     * straight to that binder rather than through this interface.
     */
    PinPad getPinPad() throws RemoteException;
    Printer getPrinter() throws RemoteException;

    /**
     * Readers: 1-3 contact, 4-6 PSAM, 7 contactless.
     */
    IccCardReader getIccCardReader(int slot) throws RemoteException;
    /**
     * Like the other no-argument getters: only the token goes out and one binder comes back.
     */
    MagCardReader getMagCardReader() throws RemoteException;
    EmvHandler getEmvHandler() throws RemoteException;
    NetWorkHandler getNetWorkHandler() throws RemoteException;
    ModemDriver getModemDriver() throws RemoteException;
    /**
     * The reader is passed as its binder. When it came from getIccCardReader or getCardSlot, that
     * binder belongs to the service, so readStrongBinder on the service side yields the service's
     * own reader object rather than a Proxy.
     */
    CPUCardHandler getCPUCardHandler(IccCardReader reader) throws RemoteException;
    M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException;
    M0CardHandler getM0CardHandler(IccCardReader reader) throws RemoteException;
    IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException;
    InnerScanner getInnerScanner() throws RemoteException;
    FaceCamera getFaceCamera() throws RemoteException;
    LogRecorder getLogRecorder() throws RemoteException;
    MultipleAppPrinter getMultipleAppPrinter() throws RemoteException;
    /**
     * The port number is sent as an int; whatever SerialPortDriver binder the service returns for
     * it is wrapped on the client side.
     */
    SerialPortDriver getSerialPortDriver(int port) throws RemoteException;
    CashBoxDriver getCashBoxDriver() throws RemoteException;
    ExternalEquipment getExternalEquipment() throws RemoteException;
    WiFiProbeService getWiFiProbeService() throws RemoteException;

    /**
     * Receiving side: unpacks each call in the order the Proxy writes it and runs it on this object.
     */
    abstract class Stub extends Binder implements DeviceServiceEngine {
        /**
         * Token checked by enforceInterface in every case except INTERFACE_TRANSACTION, and the
         * key attachInterface uses so queryLocalInterface can find a local Stub.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.DeviceServiceEngine";

        /**
         * Codes run from 1 to 41 in the order the methods are declared. Both processes must agree
         * on each number, since onTransact dispatches on it alone.
         */
        static final int TRANSACTION_getCardSlot = 1;
        static final int TRANSACTION_login = 2;
        static final int TRANSACTION_logout = 3;
        static final int TRANSACTION_getSystemInfo = 4;
        static final int TRANSACTION_setSystemClock = 5;
        static final int TRANSACTION_setLanguage = 6;
        static final int TRANSACTION_setImeStatus = 7;
        static final int TRANSACTION_setEnabled = 8;
        static final int TRANSACTION_prepare = 9;
        static final int TRANSACTION_queryCount = 10;
        static final int TRANSACTION_uninstallApp = 11;
        static final int TRANSACTION_getAuthData = 12;
        static final int TRANSACTION_getParams = 13;
        static final int TRANSACTION_getModuleVersions = 14;
        static final int TRANSACTION_getDeviceList = 15;
        static final int TRANSACTION_getSupportedList = 16;
        static final int TRANSACTION_installAppEx = 17;
        static final int TRANSACTION_getFinancialCardNo = 18;
        static final int TRANSACTION_openMixChannelPay = 19;
        static final int TRANSACTION_setSystemParams = 20;
        static final int TRANSACTION_getBeeper = 21;
        static final int TRANSACTION_getLEDDriver = 22;
        static final int TRANSACTION_getPinPad = 23;
        static final int TRANSACTION_getPrinter = 24;
        static final int TRANSACTION_getIccCardReader = 25;
        static final int TRANSACTION_getMagCardReader = 26;
        static final int TRANSACTION_getEmvHandler = 27;
        static final int TRANSACTION_getNetWorkHandler = 28;
        static final int TRANSACTION_getModemDriver = 29;
        static final int TRANSACTION_getCPUCardHandler = 30;
        static final int TRANSACTION_getM1CardHandler = 31;
        static final int TRANSACTION_getM0CardHandler = 32;
        static final int TRANSACTION_getIndustryCardHandler = 33;
        static final int TRANSACTION_getInnerScanner = 34;
        static final int TRANSACTION_getFaceCamera = 35;
        static final int TRANSACTION_getLogRecorder = 36;
        static final int TRANSACTION_getMultipleAppPrinter = 37;
        static final int TRANSACTION_getSerialPortDriver = 38;
        static final int TRANSACTION_getCashBoxDriver = 39;
        static final int TRANSACTION_getExternalEquipment = 40;
        static final int TRANSACTION_getWiFiProbeService = 41;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface return it directly to
            // callers in the same process, skipping all parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when in the same process, otherwise a Proxy. A null binder gives null.
         */
        public static DeviceServiceEngine asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process gives null here and falls to a Proxy; the instanceof
            // check also rejects a local object registered under a different interface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DeviceServiceEngine) {
                return (DeviceServiceEngine) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, which is what a client receives when the service hands
            // this engine across processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token, reads arguments in the order the matching Proxy method
            // wrote them, calls the implementation, writes the no-exception header, and only then
            // writes any result, because the Proxy calls readException before reading a result.
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers the framework's descriptor query without a token check.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getCardSlot: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                IccCardReader _result = this.getCardSlot(_arg0);
                reply.writeNoException();
                // A null result is written as a null binder; the Proxy's asInterface turns that
                // back into null rather than an empty wrapper.
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_login: {
                data.enforceInterface(DESCRIPTOR);
                // The presence flag comes first, then the Bundle only when the flag is nonzero,
                // then appId; the Proxy's login writes them in that order.
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                String _arg1 = data.readString();
                int _result = this.login(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_logout: {
                data.enforceInterface(DESCRIPTOR);
                this.logout();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getSystemInfo: {
                data.enforceInterface(DESCRIPTOR);
                Map _result = this.getSystemInfo();
                reply.writeNoException();
                // writeMap writes the map entry by entry; the Proxy reads it back with
                // readHashMap, so the caller receives a HashMap.
                reply.writeMap(_result);
                return true;
            }
            case TRANSACTION_setSystemClock: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.setSystemClock(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setLanguage: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                int _result = this.setLanguage(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setImeStatus: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.setImeStatus(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setEnabled: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0 = data.readInt() != 0;
                this.setEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_prepare: {
                data.enforceInterface(DESCRIPTOR);
                this.prepare();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryCount: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // createStringArray mirrors writeStringArray, so null args on the client side
                // arrive here as null.
                String[] _arg1 = data.createStringArray();
                int _result = this.queryCount(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_uninstallApp: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                // The listener binder is wrapped with OnUninstallAppListener's asInterface: a
                // caller in the service's own process gets its object back, any other caller gets
                // a Proxy, and a null binder gives null.
                OnUninstallAppListener _arg1 = OnUninstallAppListener.Stub.asInterface(data.readStrongBinder());
                this.uninstallApp(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getAuthData: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                Bundle _result = this.getAuthData(_arg0);
                reply.writeNoException();
                // After the header comes a 1/0 flag, then the Bundle only when non-null; the Proxy
                // reads the flag before deciding to create a Bundle.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getParams: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _result = this.getParams();
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getModuleVersions: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _result = this.getModuleVersions();
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getDeviceList: {
                data.enforceInterface(DESCRIPTOR);
                String[] _result = this.getDeviceList();
                reply.writeNoException();
                // A null array is written so that createStringArray on the client returns null.
                reply.writeStringArray(_result);
                return true;
            }
            case TRANSACTION_getSupportedList: {
                data.enforceInterface(DESCRIPTOR);
                String[] _result = this.getSupportedList();
                reply.writeNoException();
                reply.writeStringArray(_result);
                return true;
            }
            case TRANSACTION_installAppEx: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // The Bundle flag and Bundle are read before the listener because installAppEx's
                // Proxy writes them in that order.
                OnInstallAppListener _arg1 = OnInstallAppListener.Stub.asInterface(data.readStrongBinder());
                int _result = this.installAppEx(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getFinancialCardNo: {
                data.enforceInterface(DESCRIPTOR);
                // This case reads the listener binder before the Bundle flag, the reverse of
                // installAppEx and openMixChannelPay, matching getFinancialCardNo's Proxy.
                OnGetFinancialCardNoListener _arg0 = OnGetFinancialCardNoListener.Stub.asInterface(data.readStrongBinder());
                Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                int _result = this.getFinancialCardNo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_openMixChannelPay: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                OnMixPayResultListener _arg1 = OnMixPayResultListener.Stub.asInterface(data.readStrongBinder());
                int _result = this.openMixChannelPay(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setSystemParams: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                // The three strings are read in the order name, option, value, as the Proxy writes
                // them.
                this.setSystemParams(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getBeeper: {
                data.enforceInterface(DESCRIPTOR);
                Beeper _result = this.getBeeper();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getLEDDriver: {
                data.enforceInterface(DESCRIPTOR);
                LEDDriver _result = this.getLEDDriver();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getPinPad: {
                data.enforceInterface(DESCRIPTOR);
                PinPad _result = this.getPinPad();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getPrinter: {
                data.enforceInterface(DESCRIPTOR);
                Printer _result = this.getPrinter();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getIccCardReader: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                IccCardReader _result = this.getIccCardReader(_arg0);
                reply.writeNoException();
                // Same reply shape as getCardSlot, under its own code, so the service can answer
                // the two calls differently for the same int.
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getMagCardReader: {
                data.enforceInterface(DESCRIPTOR);
                MagCardReader _result = this.getMagCardReader();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getEmvHandler: {
                data.enforceInterface(DESCRIPTOR);
                EmvHandler _result = this.getEmvHandler();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getNetWorkHandler: {
                data.enforceInterface(DESCRIPTOR);
                NetWorkHandler _result = this.getNetWorkHandler();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getModemDriver: {
                data.enforceInterface(DESCRIPTOR);
                ModemDriver _result = this.getModemDriver();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getCPUCardHandler: {
                data.enforceInterface(DESCRIPTOR);
                // If the client passes a reader obtained from this service, the binder is local
                // here and asInterface returns the service's own reader object, so the
                // implementation works on the real reader rather than a Proxy.
                IccCardReader _arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
                CPUCardHandler _result = this.getCPUCardHandler(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getM1CardHandler: {
                data.enforceInterface(DESCRIPTOR);
                IccCardReader _arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
                M1CardHandler _result = this.getM1CardHandler(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getM0CardHandler: {
                data.enforceInterface(DESCRIPTOR);
                IccCardReader _arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
                M0CardHandler _result = this.getM0CardHandler(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getIndustryCardHandler: {
                data.enforceInterface(DESCRIPTOR);
                IccCardReader _arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
                IndustryCardHandler _result = this.getIndustryCardHandler(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getInnerScanner: {
                data.enforceInterface(DESCRIPTOR);
                InnerScanner _result = this.getInnerScanner();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getFaceCamera: {
                data.enforceInterface(DESCRIPTOR);
                FaceCamera _result = this.getFaceCamera();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getLogRecorder: {
                data.enforceInterface(DESCRIPTOR);
                LogRecorder _result = this.getLogRecorder();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getMultipleAppPrinter: {
                data.enforceInterface(DESCRIPTOR);
                MultipleAppPrinter _result = this.getMultipleAppPrinter();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getSerialPortDriver: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // The port is read as a plain int and passed through without checks here; any
                // range rules belong to the implementation.
                SerialPortDriver _result = this.getSerialPortDriver(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getCashBoxDriver: {
                data.enforceInterface(DESCRIPTOR);
                CashBoxDriver _result = this.getCashBoxDriver();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getExternalEquipment: {
                data.enforceInterface(DESCRIPTOR);
                ExternalEquipment _result = this.getExternalEquipment();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_getWiFiProbeService: {
                data.enforceInterface(DESCRIPTOR);
                WiFiProbeService _result = this.getWiFiProbeService();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            }
            // Unknown codes go to Binder.onTransact, which handles framework codes and otherwise
            // returns false; the Proxy sees that false from transact and tries sDefaultImpl.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method takes two pooled Parcels, writes the token and arguments, sends
         * them with transact and flags 0 so the call blocks until the service replies, rethrows
         * any exception recorded in the reply, then reads the result.
         */
        public static class Proxy implements DeviceServiceEngine {
            /**
             * Static, so one value serves every Proxy of this interface. It is read only when
             * transact returns false, and the call then runs on it locally with the original
             * arguments.
             */
            public static DeviceServiceEngine sDefaultImpl;
            /**
             * Binder of the remote service; every method transacts through it and asBinder returns
             * it unchanged.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder lets this Proxy be passed on with writeStrongBinder,
                // reaching the same service object.
                return this.mRemote;
            }

            @Override
            public IccCardReader getCardSlot(int slot) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IccCardReader _result;
                try {
                    // The token is written before the slot because enforceInterface on the Stub
                    // side reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(slot);
                    boolean _status = mRemote.transact(TRANSACTION_getCardSlot, _data, _reply, 0);
                    // On an unhandled transaction with sDefaultImpl set, its answer is returned
                    // and the reply is never read; with it unset, the code falls through to
                    // readException as on success.
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getCardSlot(slot);
                    }
                    _reply.readException();
                    // The reply binder goes through IccCardReader's asInterface, so a null binder
                    // gives null and a binder in this process gives the local reader object.
                    _result = IccCardReader.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // finally recycles both Parcels on every exit, including the early return to
                    // sDefaultImpl and a thrown RemoteException; the result is already copied out,
                    // so nothing reads the Parcels afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int login(Bundle params, String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null Bundle is sent as a lone 0 and a non-null one as 1 followed by its
                    // contents, matching the flag the Stub checks.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // appId follows the Bundle; it is sent unchanged, with no length or format
                    // check here.
                    _data.writeString(appId);
                    boolean _status = mRemote.transact(TRANSACTION_login, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.login(params, appId);
                    }
                    _reply.readException();
                    // The int is read only after readException, since the Stub writes the
                    // exception header before the result.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the call still waits for a reply so that an
                    // exception thrown by the service reaches the caller.
                    boolean _status = mRemote.transact(TRANSACTION_logout, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.logout();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map getSystemInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getSystemInfo, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getSystemInfo();
                    }
                    _reply.readException();
                    // readHashMap uses the Proxy class's own class loader to rebuild entries, so
                    // any value of a custom Parcelable type must be visible to that loader.
                    _result = _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSystemClock(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The text is sent as is; nothing here checks its format before the service
                    // sees it.
                    _data.writeString(text);
                    boolean _status = mRemote.transact(TRANSACTION_setSystemClock, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setSystemClock(text);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setLanguage(int language, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(language);
                    _data.writeInt(index);
                    boolean _status = mRemote.transact(TRANSACTION_setLanguage, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.setLanguage(language, index);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setImeStatus(int imeStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(imeStatus);
                    boolean _status = mRemote.transact(TRANSACTION_setImeStatus, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setImeStatus(imeStatus);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is sent as 1 or 0, matching the Stub's nonzero test.
                    _data.writeInt(enabled ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_setEnabled, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setEnabled(enabled);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prepare() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_prepare, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.prepare();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryCount(int code, String[] args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // The code int goes before the array, the order the Stub reads them.
                    _data.writeStringArray(args);
                    boolean _status = mRemote.transact(TRANSACTION_queryCount, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.queryCount(code, args);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null listener is sent as a null binder, and the Stub's asInterface hands
                    // the service null in that case.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_uninstallApp, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.uninstallApp(packageName, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getAuthData(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(TRANSACTION_getAuthData, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getAuthData(key);
                    }
                    _reply.readException();
                    // Reads the presence flag first and builds a Bundle only when it is nonzero;
                    // otherwise the result is null.
                    _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getParams() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getParams, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getParams();
                    }
                    _reply.readException();
                    // Same flag-then-Bundle reading as getAuthData, with no argument sent.
                    _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getModuleVersions() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getModuleVersions, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getModuleVersions();
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String[] getDeviceList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getDeviceList, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getDeviceList();
                    }
                    _reply.readException();
                    // createStringArray returns null when the service wrote a null array.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String[] getSupportedList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getSupportedList, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getSupportedList();
                    }
                    _reply.readException();
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int installAppEx(Bundle params, OnInstallAppListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        // The Bundle goes before the listener binder, matching how the
                        // installAppEx case in onTransact reads them.
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_installAppEx, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.installAppEx(params, listener);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener binder is written first and the Bundle second, reversing the
                    // order used by installAppEx and openMixChannelPay, as this method's Stub case
                    // expects.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_getFinancialCardNo, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getFinancialCardNo(listener, params);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int openMixChannelPay(Bundle params, OnMixPayResultListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener follows the Bundle; a null listener becomes a null binder on
                    // the wire.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_openMixChannelPay, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.openMixChannelPay(params, listener);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSystemParams(String name, String option, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The strings go out in parameter order, each allowed to be null.
                    _data.writeString(name);
                    _data.writeString(option);
                    _data.writeString(value);
                    boolean _status = mRemote.transact(TRANSACTION_setSystemParams, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        sDefaultImpl.setSystemParams(name, option, value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Beeper getBeeper() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Beeper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getBeeper, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getBeeper();
                    }
                    _reply.readException();
                    // A binder from the service becomes a Beeper Proxy; a null binder yields null.
                    _result = Beeper.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LEDDriver getLEDDriver() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                LEDDriver _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getLEDDriver, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getLEDDriver();
                    }
                    _reply.readException();
                    _result = LEDDriver.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public PinPad getPinPad() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                PinPad _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getPinPad, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getPinPad();
                    }
                    _reply.readException();
                    _result = PinPad.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Printer getPrinter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Printer _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getPrinter, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getPrinter();
                    }
                    _reply.readException();
                    _result = Printer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IccCardReader getIccCardReader(int slot) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IccCardReader _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the slot as an int like getCardSlot, but under its own transaction
                    // code.
                    _data.writeInt(slot);
                    boolean _status = mRemote.transact(TRANSACTION_getIccCardReader, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getIccCardReader(slot);
                    }
                    _reply.readException();
                    _result = IccCardReader.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MagCardReader getMagCardReader() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MagCardReader _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getMagCardReader, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getMagCardReader();
                    }
                    _reply.readException();
                    _result = MagCardReader.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public EmvHandler getEmvHandler() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                EmvHandler _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getEmvHandler, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getEmvHandler();
                    }
                    _reply.readException();
                    _result = EmvHandler.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public NetWorkHandler getNetWorkHandler() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                NetWorkHandler _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getNetWorkHandler, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getNetWorkHandler();
                    }
                    _reply.readException();
                    _result = NetWorkHandler.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ModemDriver getModemDriver() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ModemDriver _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getModemDriver, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getModemDriver();
                    }
                    _reply.readException();
                    _result = ModemDriver.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public CPUCardHandler getCPUCardHandler(IccCardReader reader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CPUCardHandler _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Passing the reader's binder rather than any data lets the service recognize
                    // a reader it handed out earlier as its own object.
                    _data.writeStrongBinder(reader != null ? reader.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_getCPUCardHandler, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getCPUCardHandler(reader);
                    }
                    _reply.readException();
                    // The handler comes back as a binder and is wrapped by CPUCardHandler's
                    // asInterface, giving null for a null binder.
                    _result = CPUCardHandler.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                M1CardHandler _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(reader != null ? reader.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_getM1CardHandler, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getM1CardHandler(reader);
                    }
                    _reply.readException();
                    _result = M1CardHandler.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public M0CardHandler getM0CardHandler(IccCardReader reader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                M0CardHandler _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(reader != null ? reader.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_getM0CardHandler, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getM0CardHandler(reader);
                    }
                    _reply.readException();
                    _result = M0CardHandler.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IndustryCardHandler _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(reader != null ? reader.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_getIndustryCardHandler, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getIndustryCardHandler(reader);
                    }
                    _reply.readException();
                    _result = IndustryCardHandler.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public InnerScanner getInnerScanner() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                InnerScanner _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getInnerScanner, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getInnerScanner();
                    }
                    _reply.readException();
                    _result = InnerScanner.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public FaceCamera getFaceCamera() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FaceCamera _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getFaceCamera, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getFaceCamera();
                    }
                    _reply.readException();
                    _result = FaceCamera.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LogRecorder getLogRecorder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                LogRecorder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getLogRecorder, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getLogRecorder();
                    }
                    _reply.readException();
                    _result = LogRecorder.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public MultipleAppPrinter getMultipleAppPrinter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MultipleAppPrinter _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getMultipleAppPrinter, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getMultipleAppPrinter();
                    }
                    _reply.readException();
                    _result = MultipleAppPrinter.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SerialPortDriver getSerialPortDriver(int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SerialPortDriver _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The port int is the only argument; the reply holds one SerialPortDriver
                    // binder or null.
                    _data.writeInt(port);
                    boolean _status = mRemote.transact(TRANSACTION_getSerialPortDriver, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getSerialPortDriver(port);
                    }
                    _reply.readException();
                    _result = SerialPortDriver.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public CashBoxDriver getCashBoxDriver() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CashBoxDriver _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getCashBoxDriver, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getCashBoxDriver();
                    }
                    _reply.readException();
                    _result = CashBoxDriver.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ExternalEquipment getExternalEquipment() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ExternalEquipment _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getExternalEquipment, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getExternalEquipment();
                    }
                    _reply.readException();
                    _result = ExternalEquipment.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public WiFiProbeService getWiFiProbeService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                WiFiProbeService _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getWiFiProbeService, _data, _reply, 0);
                    if (!_status && sDefaultImpl != null) {
                        return sDefaultImpl.getWiFiProbeService();
                    }
                    _reply.readException();
                    // Last getter, under the highest transaction code; adding a method means a new
                    // code on both the Stub and Proxy sides.
                    _result = WiFiProbeService.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Does nothing: void calls return at once, the others give 0, false or null. asBinder returns null.
     */
    class Default implements DeviceServiceEngine {
        @Override
        public IccCardReader getCardSlot(int slot) throws RemoteException {
            // Returns null, so code that passes this reader to one of the card handler getters
            // passes null.
            return null;
        }

        @Override
        public int login(Bundle params, String appId) throws RemoteException {
            // Returns 0 without contacting any service; as sDefaultImpl, it answers an unhandled
            // login with that value.
            return 0;
        }

        @Override
        public void logout() throws RemoteException {
        }

        @Override
        public Map getSystemInfo() throws RemoteException {
            // Returns null, so a caller looking up an entry in the result must check for null
            // first.
            return null;
        }

        @Override
        public void setSystemClock(String text) throws RemoteException {
        }

        @Override
        public int setLanguage(int language, int index) throws RemoteException {
            return 0;
        }

        @Override
        public void setImeStatus(int imeStatus) throws RemoteException {
        }

        @Override
        public void setEnabled(boolean enabled) throws RemoteException {
        }

        @Override
        public void prepare() throws RemoteException {
        }

        @Override
        public int queryCount(int code, String[] args) throws RemoteException {
            return 0;
        }

        @Override
        public void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException {
        }

        @Override
        public Bundle getAuthData(String key) throws RemoteException {
            return null;
        }

        @Override
        public Bundle getParams() throws RemoteException {
            return null;
        }

        @Override
        public Bundle getModuleVersions() throws RemoteException {
            return null;
        }

        @Override
        public String[] getDeviceList() throws RemoteException {
            return null;
        }

        @Override
        public String[] getSupportedList() throws RemoteException {
            return null;
        }

        @Override
        public int installAppEx(Bundle params, OnInstallAppListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) throws RemoteException {
            return 0;
        }

        @Override
        public int openMixChannelPay(Bundle params, OnMixPayResultListener listener) throws RemoteException {
            return 0;
        }

        @Override
        public void setSystemParams(String name, String option, String value) throws RemoteException {
        }

        @Override
        public Beeper getBeeper() throws RemoteException {
            return null;
        }

        @Override
        public LEDDriver getLEDDriver() throws RemoteException {
            return null;
        }

        @Override
        public PinPad getPinPad() throws RemoteException {
            return null;
        }

        @Override
        public Printer getPrinter() throws RemoteException {
            return null;
        }

        @Override
        public IccCardReader getIccCardReader(int slot) throws RemoteException {
            return null;
        }

        @Override
        public MagCardReader getMagCardReader() throws RemoteException {
            return null;
        }

        @Override
        public EmvHandler getEmvHandler() throws RemoteException {
            return null;
        }

        @Override
        public NetWorkHandler getNetWorkHandler() throws RemoteException {
            return null;
        }

        @Override
        public ModemDriver getModemDriver() throws RemoteException {
            return null;
        }

        @Override
        public CPUCardHandler getCPUCardHandler(IccCardReader reader) throws RemoteException {
            return null;
        }

        @Override
        public M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException {
            return null;
        }

        @Override
        public M0CardHandler getM0CardHandler(IccCardReader reader) throws RemoteException {
            return null;
        }

        @Override
        public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException {
            return null;
        }

        @Override
        public InnerScanner getInnerScanner() throws RemoteException {
            return null;
        }

        @Override
        public FaceCamera getFaceCamera() throws RemoteException {
            return null;
        }

        @Override
        public LogRecorder getLogRecorder() throws RemoteException {
            return null;
        }

        @Override
        public MultipleAppPrinter getMultipleAppPrinter() throws RemoteException {
            return null;
        }

        @Override
        public SerialPortDriver getSerialPortDriver(int port) throws RemoteException {
            return null;
        }

        @Override
        public CashBoxDriver getCashBoxDriver() throws RemoteException {
            return null;
        }

        @Override
        public ExternalEquipment getExternalEquipment() throws RemoteException {
            return null;
        }

        @Override
        public WiFiProbeService getWiFiProbeService() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // With no binder behind it, this object can only serve in-process, for example as a
            // Proxy's sDefaultImpl; handing it to writeStrongBinder sends a null binder.
            return null;
        }
    }
}
