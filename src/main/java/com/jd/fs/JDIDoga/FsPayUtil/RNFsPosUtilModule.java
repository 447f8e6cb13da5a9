/*
 * Exposes device, printing and app-update calls to JavaScript under the name "RNFsPosUtilModule".
 * Device calls read AppHelper.getBaseSysInfo: a usable info string means the POS system, and
 * otherwise the device is plain Android. Printing checks its arguments, asks for storage
 * permission, then passes the decoded bitmap to UmsPosManager, which resolves the promise later.
 * Update calls go through UpdateHelper, FsUpdateManager and Util and report progress and state as
 * device events rather than return values. Most promise results are a {code, msg} map, with 0 for
 * success.
 */
package com.jd.fs.JDIDoga.FsPayUtil;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvanex.update.AppJson;
import com.garvanex.update.UpdateHelper;
import com.garvanex.update.UpdateListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jd.fs.JDIDoga.FsPayUtil.update.FsUpdateManager;
import com.jd.fs.JDIDoga.FsPayUtil.update.Util;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;
import com.weltetia.sdk.talos.LogX;
import com.dorsaza.AppHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RNFsPosUtilModule extends ReactContextBaseJavaModule {

    private final static String TAG="RNFsPayUtilModule";

    private final ReactApplicationContext reactContext;

    public RNFsPosUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsPosUtilModule";
    }

    /**
     * Shared result shape that JS reads for success and error alike; callers add extra keys, such
     * as sn, on top of it.
     */
    private WritableMap createWritableMap(int code, String msg){
        WritableMap pMap = Arguments.createMap();
        pMap.putInt("code", code);
        pMap.putString("msg", msg);
        return pMap;
    }

    private void promiseResolve(Promise promise, int code, String msg){
        promise.resolve(createWritableMap(code, msg));
    }

    @ReactMethod
    public void getPDASerialNo(Promise promise) {

        try {
            String baseInfo = AppHelper.getBaseSysInfo(reactContext);
            // Only null is rejected here, so an empty info string reaches the JSONObject parse and
            // fails there. Both that case and info without an "SN" key throw JSONException and
            // resolve with -1.
            if (baseInfo != null) {
                String sn = new JSONObject(baseInfo).getString("SN");
                WritableMap pMap = createWritableMap(0, "获取成功");
                pMap.putString("sn", sn);
                promise.resolve(pMap);
            } else {
                promiseResolve(promise, -1, "获取设备序列号失败，不是银联系统");
            }
        } catch (JSONException e) {
            promiseResolve(promise, -1, "异常（getPdaSN_银联）：" + e.toString());
            e.printStackTrace();
        }
        
    }

    @ReactMethod
    public void getDeviceType(Promise promise) {
        String type = "Android";
        String baseSysInfo = AppHelper.getBaseSysInfo(reactContext);
        // Uses isEmpty, not a null check, so null and "" both give "Android". This is looser than
        // getPDASerialNo, which tries to parse an empty string.
        if (!TextUtils.isEmpty(baseSysInfo)){
            // 银联系统
            type = "POS";
        }
        promise.resolve(type);
    }

    @ReactMethod
    public void posPrintBase64(String content, int grayLevel, Promise promise) {

        // Validation order matters: an empty image is reported before the grey level, and each
        // failure resolves code 1 and returns before any permission prompt.
        if(TextUtils.isEmpty(content)){
            LogX.error(TAG, "接收base64为空");
            promiseResolve(promise, 1, "参数错误：base64为空");
            return;
        }

        // The range 0–10 matches the "LEVEL_" + n enum names UmsPosManager builds. For example, 11
        // is rejected here rather than failing inside the printer call.
        if(grayLevel < 0 || grayLevel > 10){
            LogX.error(TAG, "参数grayLevel错误");
            promiseResolve(promise, 1, "参数grayLevel错误，合法值 0-10整数");
            return;
        }

        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, reactContext.getString(R.string.fs_pay_util_print_permission_tip), new FsPermissionsUtil.RequestPermissionCallback() {
            @Override
            public void onGranted() {
                // Decoding runs only after the grant, so a denied request never parses the
                // payload. From here the promise is resolved by UmsPosManager, not by this method.
                Bitmap bitmap = Utils.decodeBase64Bitmap(content);
                UmsPosManager.initServiceAndPrint(reactContext, bitmap, grayLevel, promise);
            }

            @Override
            public void onDenied() {
                LogX.warn(TAG, "用户拒绝授予读写权限");
                promiseResolve(promise, 1, "权限错误：用户拒绝授予读写权限");
            }
        });

    }

    @ReactMethod
    public void autoCheckAndInstall() {
        // Fire-and-forget: no promise is taken, so JS gets no result, and the whole flow belongs
        // to the FsUpdateManager singleton.
        FsUpdateManager.getInstance().checkUpdate(reactContext);
    }

    @ReactMethod
    public void checkUpdate(Promise promise) {
        UpdateHelper.checkUpdate(reactContext, AppUtils.getAppPackageName(), new UpdateListener() {
            @Override
            public void onCheckResult(int returnCode, AppJson appJson) {

                WritableMap params = Arguments.createMap();

                // returnCode is always sent, while appInfo is added only when the store reports 1.
                params.putInt("returnCode", returnCode);
                if (returnCode == 1) {
                    WritableMap pMap = Arguments.createMap();

                    try {
                        // Goes through a fastjson round trip to turn the AppJson object into a key
                        // map. String.valueOf then makes every value a string, so numbers arrive
                        // as text and null arrives as "null".
                        String sysJson = JSON.toJSONString(appJson);
                        Map<String, Object> mapType = JSON.parseObject(sysJson);
                        for(String key : mapType.keySet()) {
                            pMap.putString(key, String.valueOf(mapType.get(key)));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        LogX.error(TAG, "checkUpdate方法异常：" + e.getMessage());
                    }

                    params.putMap("appInfo", pMap);
                }
                promise.resolve(params);
            }
        });
    }

    @ReactMethod
    public void download(Boolean useForceUpdate) {

        Util.download(reactContext, useForceUpdate,new UpdateListener(){
            @Override
            public void onProgress(final int progress) {
                try {
                    // Progress is emitted as "downloadApkProgress", a map as RNFsUpgradeModule sends
                    // it (the store gives no byte counts). Emit errors are caught and printed, so
                    // they never leave this callback.
                    WritableMap map = Arguments.createMap();
                    map.putInt("progress", progress);
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("downloadApkProgress", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStateChanged(int status) {
                // State codes are passed unchanged to Util.emitState, which turns them into
                // events; this listener adds no mapping of its own.
                Util.emitState(reactContext, status);
            }
        });
    }

    @ReactMethod
    public void install() {

        Util.install(reactContext, new UpdateListener(){
            @Override
            public void onStateChanged(int status) {
                Util.emitState(reactContext, status);
            }
        });
    }

    @ReactMethod
    public void addListener(String eventName) {
        LogUtils.i("RNFsPosUtilModule", "addListener: "+eventName);
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        LogUtils.i("RNFsPosUtilModule", "removeListeners: "+count);
    }
}
