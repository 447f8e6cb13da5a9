/*
 * Runs a permission request as its own screen. onCreate reads the extras, and onResume either
 * reports an existing grant or asks the system. onRequestPermissionsResult reports the outcome or
 * shows the tip dialog, whose settings button leads back to a fresh check in onResume.
 * notifyResult removes the callback for the key before calling it, so each key is answered at most
 * once, and then closes the screen.
 */
package com.jd.fivestar.miniapp.nativeutil.utils.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * 按 intent 参数（permission、key、showTip、tip）申请权限，把结果交给 FsPermissionsUtil.requestCallbacks 中 key 对应的回调后结束。
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * Checked in onRequestPermissionsResult; a result with any other code is treated as not
     * granted.
     */
    private static final int REQUEST_CODE = 64;

    private String[] permissions;
    private String listenerKey;
    private boolean showTip;
    private FsPermissionsUtil.TipInfo tipInfo;
    /**
     * Starts true so the first onResume checks; toggled in onResume to skip the resume that
     * follows the system dialog.
     */
    private boolean checkOnResume = true;
    private AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing here calls no callback, so the listener under the key stays in
        // requestCallbacks.
        if (getIntent() == null || !getIntent().hasExtra("permission")) {
            finish();
            return;
        }
        permissions = getIntent().getStringArrayExtra("permission");
        listenerKey = getIntent().getStringExtra("key");
        // The tip dialog is shown unless the caller passes showTip false.
        showTip = getIntent().getBooleanExtra("showTip", true);
        tipInfo = (FsPermissionsUtil.TipInfo) getIntent().getSerializableExtra("tip");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 系统授权弹窗会使本页暂停，其后的第一次 onResume 不再检查；从设置页返回时再检查
        if (checkOnResume) {
            if (FsPermissionsUtil.hasPermissions(this, permissions)) {
                notifyResult(true);
            } else {
                checkOnResume = false;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
            }
        } else {
            checkOnResume = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks every requested permission rather than reading grantResults, so a partial
        // grant counts as denied.
        if (requestCode == REQUEST_CODE && FsPermissionsUtil.hasPermissions(this, this.permissions)) {
            notifyResult(true);
        } else if (showTip && tipInfo != null) {
            // Buttons dismiss the dialog when tapped. Tapping the cancel-text button opens the
            // app's settings page; on return onResume runs with checkOnResume true, because the
            // earlier resume after the system dialog reset it, and it checks again. The dialog
            // cannot be cancelled, so the user must pick one of its buttons.
            dialog = new AlertDialog.Builder(this)
                    .setTitle(tipInfo.title)
                    .setMessage(tipInfo.message)
                    .setCancelable(false)
                    .setPositiveButton(tipInfo.confirmText, (d, which) -> notifyResult(false))
                    .setNegativeButton(tipInfo.cancelText, (d, which) -> startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null))))
                    .show();
        } else {
            notifyResult(false);
        }
    }

    private void notifyResult(boolean granted) {
        // Dismissed before finish, so the dialog window does not outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        PermissionListener listener = FsPermissionsUtil.requestCallbacks.remove(listenerKey);
        if (listener != null) {
            if (granted) {
                listener.onGranted();
            } else {
                listener.onDenied();
            }
        }
        finish();
    }
}
