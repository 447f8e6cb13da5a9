/*
 * Shows the camera scanning screen launched by FsScanManager, sets it up from intent extras and
 * turns each scanned or typed code into a result map. onCreate registers the activity with the
 * manager and claims its listener by the intent key. onStart requests the camera permission and
 * then starts the camera and the detection frame; onStop stops the camera. Camera decodes and
 * confirmed manual input both pass through processResult, which classifies the code and hands the
 * map to the listener, or closes the screen when there is no listener. FsScanManager drives the
 * open screen afterwards through restartScanning and showDialog.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.scan;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsNativeUtils.R;
import com.jd.fs.JDIDoga.FsNativeUtils.dialog.FsDialog;
import com.jd.fs.JDIDoga.FsNativeUtils.dialog.FsDialogConfig;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;

public class ScanActivity extends AppCompatActivity implements QRCodeView.Delegate {

    /**
     * Taken from FsScanManager in onCreate; when it is null, results and right clicks close the
     * screen instead.
     */
    public ScanListener listener;

    public QRCodeView qrCodeView;

    /**
     * Built by showManualInputDialog during setupViews and shown only when the input button is
     * pressed; stays null when the footer or button is hidden or btnType is not manualInput.
     */
    public AlertDialog inputDialog;

    public Boolean disablePriceTagParse = false; //是否禁用价签码解析，默认不禁用
    public Boolean flashOn = false; //闪光灯是否打开，默认不开启
    public Boolean parseEnable = true;//是否开启解析

    //展示dialog
    public void showDialog(FsDialogConfig config) {
        // Posting to the UI thread lets callers on other threads, such as through FsScanManager,
        // use this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FsDialog dialog = new FsDialog(ScanActivity.this, config);
                dialog.show(ScanActivity.this);
            }
        });
    }

    public final void processResult(String data, Boolean isInput) {

        WritableMap map = Arguments.createMap();
        map.putBoolean("isManualInput", isInput);
        String codeType = null;
        if (this.parseEnable) {
            int index = data.indexOf("?id=");

            String head = null;
            // Codes of two characters or fewer are compared whole, so "6" never matches "69" and
            // ends as other.
            if (data.length() > 2) {
                head = data.substring(0, 2);
            } else {
                head = data;
            }

            // The price-tag rule is checked first, so a string holding ?id= is treated as a price
            // tag even if it starts with 69. With disablePriceTagParse set, it falls through to
            // the prefix checks with data left whole.
            if (!disablePriceTagParse && index >= 0) { //价签码地址码规则
                codeType = "priceTag";
                data = data.substring(index + "?id=".length());
            } else if ("69".equals(head)) {
                codeType = "69";
            } else if ("SA".equalsIgnoreCase(head)) { //串码
                codeType = "SA";
            } else {
                codeType = "other";
            }
        }

        map.putString("codeType", codeType);
        map.putString("data", data);

        LogUtils.i("扫码结果", map);
        // This method does not resume detection; that is left to restartScanning, which
        // FsScanManager.rescan reaches.
        if (this.listener != null) {
            this.listener.onResult(map);
        } else {
            exitScan("doRNCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //将activity保存起来，用于RN重新调用扫码
        FsScanManager.getInstance().setActivity(this);

        this.setContentView(R.layout.fs_native_utils_activity_scan);

        this.qrCodeView = findViewById(R.id.scan_zxing_view);
        this.qrCodeView.setDelegate(this);

        Intent intent = getIntent();

        String key = getIntent().getStringExtra("key");
        // Removing the entry gives the listener to this activity and clears the manager's map for
        // this key.
        this.listener = FsScanManager.getInstance().removeListener(key);

        // These fallbacks match the defaults FsScanManager.startScan uses for the same options.
        this.disablePriceTagParse = intent.getBooleanExtra("disablePriceTagParse", false);
        this.parseEnable = intent.getBooleanExtra("parseEnable", true);

        //界面相关内容初始化
        this.setupViews(intent);
    }

    @Override
    public void onDestroy() {
        // Cleared only if the manager still points here, so a newer ScanActivity that registered
        // in the meantime is not unset.
        if (FsScanManager.getInstance().activity == this) {
            FsScanManager.getInstance().setActivity(null);
        }
        try {
            this.qrCodeView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        try {
            // The input dialog may never have been built, and the catch covers that case as well
            // as any failure to dismiss.
            this.inputDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both outcomes call restartScanning, so the screen tries to start the camera either way,
        // and that method catches any failure. Because this runs in onStart, the camera restarts
        // each time the screen comes back after onStop.
        FsPermissionsUtil.requestPermission(this, Manifest.permission.CAMERA, ScanActivity.this.getString(R.string.fs_native_utils_scan_open_camera_no_permission),
                new FsPermissionsUtil.RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        restartScanning();
                    }

                    @Override
                    public void onDenied() {
                        restartScanning();
                    }
                });
    }

    @Override
    public void onStop() {
        try {
            // Pairs with the camera start in onStart, so the camera is stopped while the screen is
            // not visible.
            this.qrCodeView.stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * 结束扫码界面返回到之前的Activity
     */
    public void exitScan(String doRNCallback) {
        FsScanManager.getInstance().setActivity(null);
        try {
            ActivityUtils.finishActivity(ScanActivity.this);
        } catch (Exception e) {
            LogUtils.e(doRNCallback, e);
        }
    }


    @Override
    public void onScanQRCodeSuccess(String data) {
        processResult(data, false);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 不处理环境亮度变化
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShort(ScanActivity.this.getString(R.string.fs_native_utils_scan_open_camera_fail));
    }

    /**
     * Only builds the dialog and stores it in inputDialog; the input button shows it. Cancel
     * resumes the detection that the button paused, while confirm with empty text does nothing and
     * leaves the dialog open.
     */
    public final void showManualInputDialog() {
        AlertDialog.Builder inputDialogBuilder = new AlertDialog.Builder(this);
        View dialogV = getLayoutInflater().inflate(R.layout.fs_native_utils_scan_input_dialog, null, false);

        inputDialogBuilder.setView(dialogV);
        this.inputDialog = inputDialogBuilder.create();

        Button cancel = dialogV.findViewById(R.id.scan_dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ScanActivity.this.inputDialog.dismiss();
                    ScanActivity.this.qrCodeView.startSpotAndShowRect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final EditText inputEditText = dialogV.findViewById(R.id.sacn_dialog_input);
        String placeholderText = getIntent().getStringExtra("placeholderText");

        // Falls back to a built-in hint when the extra is missing or empty.
        inputEditText.setHint(TextUtils.isEmpty(placeholderText) ? "请输入商品条码或串码" : placeholderText);

        Button confirm = dialogV.findViewById(R.id.scan_dialog_btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputString = inputEditText.getText().toString();
                if (!TextUtils.isEmpty(inputString)) {
                    ScanActivity.this.inputDialog.dismiss();
                    // Detection is not resumed here; once the result reaches RN, a rescan call
                    // restarts it.
                    processResult(inputString, true);
                }
            }
        });
    }

    public final void setupViews(Intent intent) {
        //返回按钮
        ImageButton back = findViewById(R.id.scan_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitScan("btn_back");
            }
        });

        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = this.findViewById(R.id.scan_tv_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        String rightTxt = intent.getStringExtra("rightTxt");
        if (!TextUtils.isEmpty(rightTxt)) {
            Button btnRight = this.findViewById(R.id.scan_btn_title_right);
            btnRight.setText(rightTxt);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //有listener时发送right事件给RN，否则直接退出
                    if (ScanActivity.this.listener != null) {
                        ScanActivity.this.listener.onRightClick();
                    } else {
                        exitScan("rightTxt");
                    }
                }
            });
        }

        Boolean hideUpTip = intent.getBooleanExtra("hideUpTip", false);
        TextView tipTv = this.findViewById(R.id.scan_tv_tip);
        if (hideUpTip) {
            tipTv.setVisibility(View.INVISIBLE);
        } else {
            tipTv.setText(intent.getStringExtra("tipText"));
        }

        Boolean showFooter = intent.getBooleanExtra("showFooter", true);
        // Returning here also skips the down tip, input button and flash button setup below, so
        // the flash button gets no click handler when the footer is hidden.
        if (!showFooter) {
            ((LinearLayout) findViewById(R.id.scan_relative_layout_bottom)).setVisibility(View.GONE);
            return;
        }

        Boolean showDownTip = intent.getBooleanExtra("showDownTip", false);
        if (showDownTip) {
            LinearLayout downLayout = findViewById(R.id.layout_down_tip);
            TextView downTv = findViewById(R.id.tv_down_tip);
            downTv.setText(intent.getStringExtra("downTipText"));
            downLayout.setVisibility(View.VISIBLE);
        }


        Boolean hideBtn = intent.getBooleanExtra("hideBtn", false);
        Button btnInput = this.findViewById(R.id.scan_btn_input);
        if (hideBtn) {
            btnInput.setVisibility(View.GONE);
        } else {
            String btnType = intent.getStringExtra("btnType");
            if (TextUtils.isEmpty(btnType)) {
                btnType = "manualInput";
            }

            String btnText = intent.getStringExtra("btnText");
            btnInput.setText(TextUtils.isEmpty(btnText) ? "手动输入" : btnText);

            // The dialog is prebuilt here so the click handler only has to show it; other button
            // types get no dialog.
            if ("manualInput".equals(btnType)) {
                this.showManualInputDialog();
            }

            final String btnTypeFinal = btnType;
            btnInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Detection is paused for every button type, but only manualInput then
                        // shows a dialog, and that dialog's cancel button resumes detection.
                        ScanActivity.this.qrCodeView.stopSpot();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if ("manualInput".equals(btnTypeFinal)) {
                        try {
                            inputDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        ImageButton flashBtn = this.findViewById(R.id.scan_btn_flash);
        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // flashOn changes only after the flashlight call returns, so a call that
                    // throws leaves the recorded state as it was.
                    if (flashOn) {
                        qrCodeView.closeFlashlight(); //关闭闪光灯
                        flashOn = false;
                    } else {
                        qrCodeView.openFlashlight(); //打开闪光灯
                        flashOn = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the camera preview and resumes detection with the scan frame; onStart calls it, and
     * FsScanManager.rescan calls it too.
     */
    public void restartScanning() {
        try {
            this.qrCodeView.startCamera();
            this.qrCodeView.startSpotAndShowRect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
