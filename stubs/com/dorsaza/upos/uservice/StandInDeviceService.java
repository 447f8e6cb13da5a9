package com.dorsaza.upos.uservice;

import android.os.Bundle;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;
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
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnGetFinancialCardNoListener;
import com.dorsaza.upos.uapi.engine.OnInstallAppListener;
import com.dorsaza.upos.uapi.engine.OnMixPayResultListener;
import com.dorsaza.upos.uapi.engine.OnUninstallAppListener;
import com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal's device service (com.dorsaza.upos.uservice in the package
 * com.dorsaza.upos.uapi), a host program that is not rebuilt. The console and the tests bind it
 * with Robolectric's setComponentNameAndServiceForBindService under
 * {@link #COMPONENT}. Login accepts an 8-character app id and answers 0, anything else 1.
 * It carries a printer, a PIN pad, a magnetic stripe reader, an IC and a contactless reader (slots
 * 1 and 7) with the CPU, M1, M0 and memory-card channels on the card in each, the EMV kernel, the
 * network channels, a modem without a line, a code scanner, a cash drawer, LEDs and a beeper, each
 * answering from what it was given. Its module list and its parameters (getParams) name its model
 * and serial number; the auth data for a key is the hex SHA-256 of the serial number and the key;
 * the print language (setLanguage) is one of the five the SDK names (0-4). The other devices are absent
 * (null), as on a terminal without them, and the system calls that need the real terminal answer
 * -1, null or nothing.
 */
public class StandInDeviceService extends DeviceServiceEngine.Stub {

    public static final android.content.ComponentName COMPONENT =
            new android.content.ComponentName("com.dorsaza.upos.uapi", "com.dorsaza.upos.uservice");

    public final StandInPrinter printer = new StandInPrinter();
    public final StandInPinPad pinPad = new StandInPinPad();
    public final StandInMagCardReader magCardReader = new StandInMagCardReader();
    public final StandInLedDriver led = new StandInLedDriver();
    public final StandInBeeper beeper = new StandInBeeper();
    public final StandInIccCardReader iccCardReader = new StandInIccCardReader();
    public final StandInIccCardReader rfCardReader = new StandInIccCardReader();
    public final StandInEmvHandler emvHandler = new StandInEmvHandler(iccCardReader, rfCardReader);
    public final StandInNetWorkHandler network = new StandInNetWorkHandler();
    public final StandInModem modem = new StandInModem();
    public final StandInScanner scanner = new StandInScanner();
    public final StandInCashBox cashBox = new StandInCashBox();
    private final String model = "STANDIN-POS";
    private String loggedInApp;
    private String serialNumber = "SI0000000001";

    public synchronized String getLoggedInApp() {
        return loggedInApp;
    }

    public synchronized void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public synchronized int login(Bundle params, String appId) {
        if (appId == null || appId.length() != 8) {
            return 1;
        }
        loggedInApp = appId;
        return 0;
    }

    @Override
    public synchronized void logout() {
        loggedInApp = null;
    }

    @Override
    public synchronized Map getSystemInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("sn", serialNumber);
        return info;
    }

    @Override
    public void setSystemClock(String text) {
    }

    @Override
    public int setLanguage(int language, int index) {
        return language >= 0 && language <= 4 ? 0 : 1;
    }

    @Override
    public void setImeStatus(int imeStatus) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public int queryCount(int code, String[] args) {
        return -1;
    }

    @Override
    public void uninstallApp(String packageName, OnUninstallAppListener listener) throws android.os.RemoteException {
        listener.onUninstallResult(-1);
    }

    @Override
    public synchronized Bundle getAuthData(String key) {
        Bundle data = new Bundle();
        try {
            data.putString("AUTHDATA", ByteUtils.toHexString(MessageDigest.getInstance("SHA-256")
                    .digest((serialNumber + key).getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return data;
    }

    @Override
    public Bundle getParams() {
        return getModuleVersions();
    }

    @Override
    public synchronized Bundle getModuleVersions() {
        Bundle modules = new Bundle();
        modules.putString("model", model);
        modules.putString("sn", serialNumber);
        modules.putString("vendor", "stand-in");
        modules.putString("os_ver", android.os.Build.VERSION.RELEASE);
        modules.putString("service_ver", "1.0");
        return modules;
    }

    @Override
    public String[] getDeviceList() {
        return new String[] {"printer", "pinpad", "magcardreader", "iccardreader", "rfcardreader", "emv", "led", "beeper",
                "network", "modem", "scanner", "cashbox"};
    }

    @Override
    public String[] getSupportedList() {
        return getDeviceList();
    }

    @Override
    public int installAppEx(Bundle params, OnInstallAppListener listener) {
        return -1;
    }

    @Override
    public int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) {
        return -1;
    }

    @Override
    public int openMixChannelPay(Bundle params, OnMixPayResultListener listener) {
        return -1;
    }

    @Override
    public void setSystemParams(String name, String option, String value) {
    }

    @Override
    public IccCardReader getCardSlot(int slot) {
        return null;
    }

    @Override
    public Beeper getBeeper() {
        return beeper;
    }

    @Override
    public LEDDriver getLEDDriver() {
        return led;
    }

    @Override
    public PinPad getPinPad() {
        return pinPad;
    }

    @Override
    public Printer getPrinter() {
        return printer;
    }

    @Override
    public IccCardReader getIccCardReader(int slot) {
        return slot == 1 ? iccCardReader : slot == 7 ? rfCardReader : null;
    }

    @Override
    public MagCardReader getMagCardReader() {
        return magCardReader;
    }

    @Override
    public EmvHandler getEmvHandler() {
        return emvHandler;
    }

    @Override
    public NetWorkHandler getNetWorkHandler() {
        return network;
    }

    @Override
    public ModemDriver getModemDriver() {
        return modem;
    }

    @Override
    public CPUCardHandler getCPUCardHandler(IccCardReader reader) {
        return reader instanceof StandInIccCardReader ? new StandInCpuCardHandler((StandInIccCardReader) reader) : null;
    }

    @Override
    public M1CardHandler getM1CardHandler(IccCardReader reader) {
        return reader instanceof StandInIccCardReader ? new StandInM1CardHandler((StandInIccCardReader) reader) : null;
    }

    @Override
    public M0CardHandler getM0CardHandler(IccCardReader reader) {
        return reader instanceof StandInIccCardReader ? new StandInM0CardHandler((StandInIccCardReader) reader) : null;
    }

    @Override
    public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) {
        return reader instanceof StandInIccCardReader ? new StandInIndustryCardHandler((StandInIccCardReader) reader) : null;
    }

    @Override
    public InnerScanner getInnerScanner() {
        return scanner;
    }

    @Override
    public FaceCamera getFaceCamera() {
        return null;
    }

    @Override
    public LogRecorder getLogRecorder() {
        return null;
    }

    @Override
    public MultipleAppPrinter getMultipleAppPrinter() {
        return null;
    }

    @Override
    public SerialPortDriver getSerialPortDriver(int port) {
        return null;
    }

    @Override
    public CashBoxDriver getCashBoxDriver() {
        return cashBox;
    }

    @Override
    public ExternalEquipment getExternalEquipment() {
        return null;
    }

    @Override
    public WiFiProbeService getWiFiProbeService() {
        return null;
    }
}
