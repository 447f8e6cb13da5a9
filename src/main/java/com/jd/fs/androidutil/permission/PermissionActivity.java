package com.jd.fs.androidutil.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Hosts the system permission dialog for callers without an Activity. It reports to the listener
 * registered under the intent's key, then finishes.
 */
public class PermissionActivity extends AppCompatActivity {

    private String requestKey; // 监听器对应的键
    private String[] permissions; // 请求的权限
    /**
     * True while onResume should check or ask; cleared while the system dialog is showing.
     */
    private boolean awaitingResult; //等待权限申请结果

    private void notifyDenied() {
        PermissionListener pl = FsPermissionsUtils.removeListener(requestKey);
        if (pl != null) {
            pl.onDenied(permissions);
        }
        finish();
    }

    private void notifyGranted() {
        PermissionListener pl = FsPermissionsUtils.removeListener(requestKey);
        if (pl != null) {
            pl.onGranted(permissions);
        }
        finish();
    }

    private void requestPermissions(String[] permissions) {
        // 0x40 must match the request code checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 0x40);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is nothing to request, and no callback is made.
        if (getIntent() == null || !getIntent().hasExtra("permission")) {
            finish();
            return;
        }
        // Recreated (say, rotated) while the system dialog shows, it waits for that dialog's result
        // instead of asking again.
        awaitingResult = savedInstanceState == null;
        permissions = getIntent().getStringArrayExtra("permission");
        requestKey = getIntent().getStringExtra("key");
    }

    @Override
    protected void onDestroy() {
        // Drops the listener when the activity ends without a result, so the static map does not
        // keep it; that caller then gets no callback. A rotation keeps it for the new activity.
        if (isFinishing()) {
            FsPermissionsUtils.removeListener(requestKey);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission state as well as grantResults. Another request code, an empty
        // result or any mismatch is reported as denial.
        if (requestCode == 0x40 && FsPermissionsUtils.allGranted(grantResults) && FsPermissionsUtils.hasPermissions(this, permissions)) {
            notifyGranted();
            return;
        }
        notifyDenied();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume reports at once if already granted, otherwise it shows the dialog. The
        // dialog pauses this activity; the resume after it only re-arms the flag, since the result
        // comes through onRequestPermissionsResult.
        if (awaitingResult) {
            if (FsPermissionsUtils.hasPermissions(this, permissions)) {
                notifyGranted();
            } else {
                requestPermissions(permissions);
                awaitingResult = false;
            }
            return;
        }
        awaitingResult = true;
    }
}
