/*
 * Shows a non-cancelable AlertDialog built from a custom layout, filling title, content and button
 * labels from an FsDialogConfig. Callers use show, which runs initView to inflate and bind the
 * view, then creates the dialog and stores it in the dialog field. Each button closes the dialog
 * through that field before invoking its JS callback.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Callback;
import com.jd.fs.JDIDoga.FsNativeUtils.R;

public class FsDialog {

    public Context context;
    public FsDialogConfig config;
    public AlertDialog dialog;
    public View view;

    public FsDialog(Context context, FsDialogConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * When onlyConfirmBtn is true the cancel button is hidden and cancelCallback is never bound,
     * so it can never fire.
     */
    public final void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.fs_native_utils_dialog, null, false);
        setTextView(view, R.id.fs_dialog_title, config.title);
        setTextView(view, R.id.fs_dialog_content, config.content);

        if (this.config.onlyConfirmBtn) {
            Button cancelBtn = view.findViewById(R.id.fs_dialog_cancel);
            cancelBtn.setVisibility(View.GONE);
        } else {
            bindButton(view, R.id.fs_dialog_cancel, config.cancelText, config.cancelCallback);
        }
        bindButton(view, R.id.fs_dialog_confirm, config.confirmText, config.confirmCallback);
    }

    /**
     * The listener reads the dialog field at click time, so it still works even though show
     * assigns dialog only after initView has bound the buttons.
     */
    public final void bindButton(View view, @IdRes int resId, String text, @Nullable final Callback callback) {
        Button button = view.findViewById(resId);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
                if (callback != null) {
                    // Invoked with no arguments, after the dialog is closed.
                    callback.invoke();
                }
            }
        });
    }

    public final void setTextView(View view, @IdRes int resId, String text) {
        TextView textView = view.findViewById(resId);
        textView.setText(text);
    }


    public void show(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        initView();
        builder.setView(view);
        // The back key does not close the dialog, so only the two buttons can dismiss it.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.fs_native_utils_dialog_bg);
        dialog.show();
    }
}
