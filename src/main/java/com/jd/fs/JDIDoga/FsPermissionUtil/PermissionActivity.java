/*
 * Runs a one-shot runtime permission request in its own activity and reports the outcome to a
 * listener looked up by key. onCreate reads the permission array, listener key, showTip flag and
 * optional serialized tip texts from the launching intent, and finishes at once if the
 * "permission" extra is absent. onResume checks the permissions and either reports success or asks
 * the system. The result callback then reports success, shows a tip dialog, or reports denial.
 * Each outcome goes through notifyGranted or notifyDenied, which dismiss the dialog, call the
 * listener if one is found, and finish the activity.
 */
package com.jd.fs.JDIDoga.FsPermissionUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.Serializable;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Guards onResume: true means check the permissions now. It is set false right after a system
     * request, so the resume that follows that request's dialog is skipped and only rearms the
     * flag, while a later resume, such as returning from the settings screen, checks again.
     */
    public boolean checkOnResume;

    public String listenerKey;
    public String[] permissions;

    public boolean showTip;
    public FsPermissionsUtil.TipInfo tipInfo;

    public AlertDialog dialog;

    public String defaultTitle;
    public String defaultContent;
    public String defaultCancelText;
    public String defaultEnsureText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || !getIntent().hasExtra("permission")) {
            finish();
            return;
        }
        defaultTitle = getString(R.string.fs_permission_util_dialog_default_title);
        defaultContent = getString(R.string.fs_permission_util_dialog_default_content);
        defaultCancelText = getString(R.string.fs_permission_util_dialog_btn_know);
        defaultEnsureText = getString(R.string.fs_permission_util_dialog_btn_to_setting);

        checkOnResume = true;

        permissions = getIntent().getStringArrayExtra("permission");
        listenerKey = getIntent().getStringExtra("key");

        showTip = getIntent().getBooleanExtra("showTip", true);

        Serializable serializable = getIntent().getSerializableExtra("tip");
        // Without a "tip" extra the dialog uses the default resource strings; a supplied TipInfo
        // can still have empty fields, which showTipDialog replaces one by one with the same
        // defaults.
        if (serializable == null) {
            tipInfo = new FsPermissionsUtil.TipInfo(defaultTitle, defaultContent, defaultCancelText, defaultEnsureText);
        } else {
            tipInfo = (FsPermissionsUtil.TipInfo) serializable;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkOnResume) {
            boolean hasPermission = FsPermissionsUtil.hasPermission(this, permissions);
            if (hasPermission) {
                notifyGranted();
            } else {
                requestPermissionsFromUser(permissions);
                checkOnResume = false;
            }
        } else {
            checkOnResume = true;
        }

    }

    public final void requestPermissionsFromUser(String[] permissions) {
        // Request code 64 is the value onRequestPermissionsResult checks before treating a result
        // as a grant.
        ActivityCompat.requestPermissions(this, permissions, 64);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Success needs the matching request code, grant results accepted by isGranted, and a
        // fresh hasPermission check. Any other result shows the tip dialog when showTip is set,
        // and otherwise reports denial right away.
        if (requestCode == 64 && FsPermissionsUtil.isGranted(grantResults) && FsPermissionsUtil.hasPermission(this, permissions)) {
            notifyGranted();
        } else if (showTip) {
            showTipDialog();
        } else {
            notifyDenied();
        }
    }

    public final void notifyGranted() {
        dismissDialog();
        // When no listener is found for the key, the activity still finishes, so the caller simply
        // gets no callback.
        PermissionListener listener = FsPermissionsUtil.fetchListener(listenerKey);
        if (listener != null) {
            listener.onGranted(permissions);
        }
        finish();
    }

    public final void notifyDenied() {
        dismissDialog();
        PermissionListener listener = FsPermissionsUtil.fetchListener(listenerKey);
        if (listener != null) {
            listener.onDenied(permissions);
        }
        finish();
    }


    public final void showTipDialog() {

        View permissionDialog = getLayoutInflater().from(this).inflate(R.layout.fs_permission_util_common_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(permissionDialog);
        // Not cancelable, so the dialog is left only through its buttons: cancel reports denial,
        // while confirm opens settings and leaves the dialog up until a later outcome or onDestroy
        // dismisses it.
        builder.setCancelable(false);
        // Any dialog left from an earlier denial is dismissed before the new one replaces the
        // field.
        dismissDialog();
        dialog = builder.create();

        TextView title = permissionDialog.findViewById(R.id.tv_title);
        title.setText(TextUtils.isEmpty(tipInfo.title) ? defaultTitle : tipInfo.title);

        TextView content = permissionDialog.findViewById(R.id.tv_content);
        content.setText(TextUtils.isEmpty(tipInfo.content) ? defaultContent : tipInfo.content);

        Button cancel = permissionDialog.findViewById(R.id.btn_cancel);
        cancel.setText(TextUtils.isEmpty(tipInfo.cancel) ? defaultCancelText : tipInfo.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDenied();
            }
        });

        Button confirm = permissionDialog.findViewById(R.id.btn_confirm);
        confirm.setText(TextUtils.isEmpty(tipInfo.ensure) ? defaultEnsureText : tipInfo.ensure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FsPermissionsUtil.gotoSetting(PermissionActivity.this);
            }
        });

        dialog.show();

    }

    public final void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        FsPermissionsUtil.fetchListener(listenerKey);
        super.onDestroy();

    }
}
