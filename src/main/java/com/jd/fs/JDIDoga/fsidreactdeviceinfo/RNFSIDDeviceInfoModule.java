/*
 * Exposes device, app, network, screen, memory and identifier values to React Native JavaScript,
 * each through a @ReactMethod that takes a Promise. Every method reads one value from BaseInfo,
 * UUID or DeviceUtils and resolves the promise with it, reshaping some results into a string, a
 * map or a nested array on the way. Methods that need an Android Context use the
 * ReactApplicationContext kept from construction, which is the module's only state, so the methods
 * can be called in any order. None of the methods calls reject; getCountryCode turns a parse
 * failure into -1 instead.
 */
package com.jd.fs.JDIDoga.fsidreactdeviceinfo;

import com.blankj.utilcode.util.DeviceUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.jd.android.sdk.coreinfo.ScreenSize;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.uuid.UUID;

public class RNFSIDDeviceInfoModule extends ReactContextBaseJavaModule {

    /**
     * Held for the BaseInfo and UUID calls that need a Context, such as the carrier, operator,
     * Wi-Fi SSID/BSSID and UUID lookups.
     */
    private final ReactApplicationContext reactContext;

    public RNFSIDDeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this string, not by the class name, so changing it breaks
        // every JS caller.
        return "IDRNDeviceInfoModule";
    }

    @ReactMethod
    public void getDeviceName(Promise promise) {
        String deviceName = BaseInfo.getDeviceName();
        promise.resolve(deviceName);
    }

    @ReactMethod
    public void getDeviceModel(Promise promise) {
        String deviceModel = BaseInfo.getDeviceModel();
        promise.resolve(deviceModel);
    }

    @ReactMethod
    public void getAppName(Promise promise) {
        String appName = BaseInfo.getAppName();
        promise.resolve(appName);
    }

    @ReactMethod
    public void getMacAddress(Promise promise) {
        String macAddress = BaseInfo.getWifiMacAddress();
        promise.resolve(macAddress);
    }

    @ReactMethod
    public void getOsName(Promise promise) {
        String osName = BaseInfo.getOSName();
        promise.resolve(osName);
    }

    @ReactMethod
    public void getOsVersion(Promise promise) {
        String osVersion = BaseInfo.getAndroidVersion();
        promise.resolve(osVersion);
    }

    @ReactMethod
    public void getCountryCode(Promise promise) {
        String networkOperator = BaseInfo.getNetworkOperator(reactContext);
        // -1 is what JavaScript receives when the operator string is null, shorter than three
        // characters or not numeric, since each of those exceptions is caught below.
        int networkOperatorCode = -1;
        try {
            // Only the first three characters are parsed, so an operator string of "12345"
            // resolves as the number 123.
            networkOperatorCode = Integer.parseInt(networkOperator.substring(0, 3));
        } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        promise.resolve(networkOperatorCode);
    }

    @ReactMethod
    public void getCarrier(Promise promise) {
        String carrier = BaseInfo.getNetworkOperatorName(reactContext);
        promise.resolve(carrier);
    }

    @ReactMethod
    public void getDeviceProductName(Promise promise) {
        String deviceProductName = BaseInfo.getDeviceProductName();
        promise.resolve(deviceProductName);
    }

    @ReactMethod
    public void getHardwareName(Promise promise) {
        String hardwareName = BaseInfo.getHardwareName();
        promise.resolve(hardwareName);
    }

    @ReactMethod
    public void getNetAddresses(Promise promise) {
        // The first row is copied into the ipv4 array and the second into the ipv6 array, so the
        // helper's result has to have at least two rows.
        String[][] netAddressesResult = BaseInfo.getNetAddresses();
        WritableArray result = new WritableNativeArray();
        WritableArray ipv4 = new WritableNativeArray();
        WritableArray ipv6 = new WritableNativeArray();

        for (int i = 0; i < netAddressesResult[0].length; i++) {
            ipv4.pushString(netAddressesResult[0][i]);
        }
        for (int j = 0; j < netAddressesResult[1].length; j++) {
            ipv6.pushString(netAddressesResult[1][j]);
        }
        // Order is what JavaScript relies on: index 0 holds the first row and index 1 the second,
        // e.g. rows {"a"} and {"b","c"} resolve as [["a"],["b","c"]].
        result.pushArray(ipv4);
        result.pushArray(ipv6);

        promise.resolve(result);
    }

    @ReactMethod
    public void wifi_ssid(Promise promise) {
        String wifi_ssid = BaseInfo.getWifiSSID(reactContext);
        promise.resolve(wifi_ssid);
    }

    @ReactMethod
    public void wifi_Bssid(Promise promise) {
        String wifi_Bssid = BaseInfo.getWifiBSSID(reactContext);
        promise.resolve(wifi_Bssid);
    }

    @ReactMethod
    public void getResolution(Promise promise) {
        ScreenSize realScreenSize = BaseInfo.getRealScreenSize();

        int width = realScreenSize.widthPixels;
        int height = realScreenSize.heightPixels;

        // Joined with an asterisk, so a 1080 by 2340 pixel screen resolves as the string
        // "1080*2340".
        String realResolution = width + "*" + height;
        promise.resolve(realResolution);
    }

    @ReactMethod
    public void getResolutionSize(Promise promise) {
        ScreenSize realScreenSize = BaseInfo.getRealScreenSize();

        // Same pixel values as getResolution, but as a map with numeric width and height keys for
        // callers that need numbers rather than a string to split.
        WritableMap sizeMap = Arguments.createMap();
        sizeMap.putInt("width", realScreenSize.widthPixels);
        sizeMap.putInt("height", realScreenSize.heightPixels);
        promise.resolve(sizeMap);
    }

    @ReactMethod
    public void getAvailableMemorySize(Promise promise) {
        long memAvailSize = BaseInfo.getMemAvailSize();
        promise.resolve((int) memAvailSize);
    }

    @ReactMethod
    public void getTotalMemorySize(Promise promise) {
        long memTotalSize = BaseInfo.getMemTotalSize();
        promise.resolve((int) memTotalSize);
    }

    @ReactMethod
    public void getExternalStorageSize(Promise promise) {
        long externalStorageSize = BaseInfo.getExternalStorageSize();
        promise.resolve((int) externalStorageSize);
    }

    @ReactMethod
    public void getRomSize(Promise promise) {
        long romSize = BaseInfo.getRomSize();
        promise.resolve((int) romSize);
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        // Both getDeviceId and getDeviceUUID route through the private helper at the end of the
        // class, differing only in the flag they pass.
        getDeviceId(false, promise);
    }

    @ReactMethod
    public void getDeviceUUID(Promise promise) {
        getDeviceId(true, promise);
    }

    @ReactMethod
    public void getScreenScale(Promise promise) {
        float scaledDensity = BaseInfo.getScaledDensity();
        // The float density is handed to the bridge as is, without rounding.
        promise.resolve(scaledDensity);
    }

    @ReactMethod
    public void getBaseInfoDeviceUUID(Promise promise) {
        // Unlike getDeviceUUID, this reads the identifier from the UUID class using the
        // application context rather than from DeviceUtils.
        String readDeviceUUIDBySync = UUID.readDeviceUUIDBySync(reactContext);
        promise.resolve(readDeviceUUIDBySync);
    }

    @ReactMethod
    public void getAppVersion(Promise promise) {
        String appVersionName = BaseInfo.getAppVersionName();
        promise.resolve(appVersionName);
    }

    @ReactMethod
    public void getBatteryLevel(Promise promise) {
        int batteryLevel = BaseInfo.getBatteryLevel();
        promise.resolve(batteryLevel);
    }

    /**
     * The resolved value comes from DeviceUtils.getUniqueDeviceId and is passed to JavaScript as a
     * string.
     */
    private void getDeviceId(Boolean readUUID, Promise promise) {
        String deviceId = DeviceUtils.getUniqueDeviceId();
        promise.resolve(deviceId);
    }
}
