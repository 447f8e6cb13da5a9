package com.jd.android.sdk.coreinfo;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.jd.android.sdk.coreinfo.util.Supplier;

import java.util.List;

/**
 * Stand-in for the core-info SDK's hooks: the app may hand in suppliers of the privacy-sensitive
 * Wi-Fi facts; none is set until it does.
 */
public class CoreInfo {
    public static class Device {
        public static Supplier<WifiInfo> wifiInfoSupplier;
        public static Supplier<List<ScanResult>> wifiListSupplier;
    }
}
