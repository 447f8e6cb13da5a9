/*
 * Connects React Native calls to a native barcode scanning screen and sends what that screen
 * produces back to JavaScript as events. startScan reads options from the JS map, stores a
 * ScanListener under a fresh key, and launches ScanActivity with that key and the options as
 * intent extras. The activity removes its listener by that key and registers itself through
 * setActivity. Later calls to rescan, showDialog and finishScan act on that registered activity.
 * Listener callbacks all leave through sendScanEvent under one event name, told apart by a type
 * field.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.scan;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsNativeUtils.dialog.FsDialogConfig;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsCommonUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsReadableMapUtils;

import java.util.HashMap;

public class FsScanManager {

    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads
     * racing on the first call from each creating an instance.
     */
    public static FsScanManager instance;

    /**
     * Holds a listener from startScan until ScanActivity.onCreate takes it out by key through
     * removeListener.
     */
    public HashMap<String, ScanListener> listeners = new HashMap<>();
    /**
     * Set by ScanActivity.onCreate and cleared when that screen is destroyed or exits; while it is
     * null, rescan, showDialog and finishScan do nothing.
     */
    public ScanActivity activity;

    public static FsScanManager getInstance() {
        if (FsScanManager.instance == null) {
            synchronized (FsScanManager.class) {
                if (FsScanManager.instance == null) {
                    FsScanManager.instance = new FsScanManager();
                }
            }
        }
        return FsScanManager.instance;
    }

    public void setActivity(ScanActivity activity) {
        this.activity = activity;
    }

    public void finishScan() {
        if (this.activity != null) {
            ActivityUtils.finishActivity(this.activity);
        }
    }

    /**
     * Returns null when the key is absent, and ScanActivity then runs with no listener.
     */
    public ScanListener removeListener(String key) {
        return listeners.remove(key);
    }

    /**
     * 调起原生扫码页面
     *
     * @param readableMap 接收来自RN的参数
     */
    public void startScan(ReactContext context, ReadableMap readableMap) {
        // Each option falls back to the given default when it is absent, so every extra put below
        // carries a value.
        String title = FsReadableMapUtils.getStringOrDefault(readableMap,"title","");

        String rightTxt = FsReadableMapUtils.getStringOrDefault(readableMap,"rightTxt","");

        Boolean hideUpTip = FsReadableMapUtils.getBooleanOrDefault(readableMap,"hideUpTip",false);

        String tipText = FsReadableMapUtils.getStringOrDefault(readableMap,"tipText","扫描商品条形码或串码");

        Boolean showFooter = FsReadableMapUtils.getBooleanOrDefault(readableMap,"showFooter", true);

        Boolean showDownTip = FsReadableMapUtils.getBooleanOrDefault(readableMap,"showDownTip", false);

        String downTipText = FsReadableMapUtils.getStringOrDefault(readableMap,"downTipText","");

        Boolean hideBtn = FsReadableMapUtils.getBooleanOrDefault(readableMap,"hideBtn",false);

        String btnText = FsReadableMapUtils.getStringOrDefault(readableMap,"btnText","手动输入");

        String btnType = FsReadableMapUtils.getStringOrDefault(readableMap,"btnType", "manualInput");

        String placeholderText = FsReadableMapUtils.getStringOrDefault(readableMap,"placeholderText","请输入商品编码");

        //是否禁用 先解析再取到data的值 默认先解析再取data字段值
        Boolean disablePriceTagParse = FsReadableMapUtils.getBooleanOrDefault(readableMap,"disablePriceTagParse", false);

        //是否开启解数传值
        Boolean parseEnable = FsReadableMapUtils.getBooleanOrDefault(readableMap,"parseEnable", true);

        ScanListener listener = new ScanListener() {
            @Override
            public void onRightClick() {
                //直接发送右按钮被点击的事件给RN
                FsScanManager.this.sendScanEvent(context, "right", null);
            }

            @Override
            public void onResult(WritableMap result) {
                //发送扫码结果给RN
                FsScanManager.this.sendScanEvent(context, "scanData", result);
            }
        };

        // The launch time in milliseconds is the key that ScanActivity reads back from the intent
        // to claim this listener.
        String key = String.valueOf(System.currentTimeMillis());
        this.listeners.put(key, listener);

        //保存下key 在ScanActivity中取出 后面释放
        Intent intent = new Intent(context, ScanActivity.class);
        // Needed because context is a ReactContext rather than an Activity, and Android rejects
        // startActivity from a non-Activity context without a new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("key", key);

        // Extra names must match the ones ScanActivity reads; the Boolean values unbox into
        // primitive boolean extras, which is the type getBooleanExtra expects there.
        intent.putExtra("title", title);
        intent.putExtra("rightTxt", rightTxt);   //非空的时候会显示出右按钮
        intent.putExtra("hideUpTip", hideUpTip);
        intent.putExtra("tipText", tipText);
        intent.putExtra("showFooter", showFooter);
        intent.putExtra("showDownTip", showDownTip);
        intent.putExtra("downTipText", downTipText);
        intent.putExtra("hideBtn", hideBtn);
        intent.putExtra("btnText", btnText);
        intent.putExtra("btnType", btnType);
        intent.putExtra("placeholderText", placeholderText);
        intent.putExtra("disablePriceTagParse", disablePriceTagParse);
        intent.putExtra("parseEnable", parseEnable);

        context.startActivity(intent);
    }


    /**
     * 重新扫码，重新唤起扫码镜头
     */
    public void rescan() {
        if (this.activity != null) {
            LogUtils.i("lf--- 重新扫描");
            this.activity.restartScanning();
        }
    }

    /**
     * 给RN发送扫码结果事件
     *
     * @param type 事件类型，right为点击右按钮时发送事件，scanData扫码后发送扫码数据事件
     * @param data 扫码返回的数据
     */
    public void sendScanEvent(ReactContext context, String type, @Nullable WritableMap data) {
        // Produces a map of type and result. A right click gives type "right" with a null result,
        // and a scan gives type "scanData" with the map built by ScanActivity.processResult.
        WritableMap map = Arguments.createMap();
        map.putString("type", type);
        map.putMap("result", data);
        FsCommonUtils.sendEvent(context, "onReceiveFsScanPageEvent", map);
    }
    
    /**
     * 显示 dialog
     *
     * @param config 配置
     */
    public void showDialog(FsDialogConfig config){
        // The activity posts the dialog to its UI thread, so callers on other threads can use
        // this.
        if (this.activity != null) {
            this.activity.showDialog(config);
        }
    }
}
