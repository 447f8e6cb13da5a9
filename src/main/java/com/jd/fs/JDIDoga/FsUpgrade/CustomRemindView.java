/*
 * Supplies the upgrade library's remind dialog with a custom layout. onCreateView inflates the
 * layout and keeps it in rootView. Each onResume reloads the title, subtitle, content and button
 * texts from the base class getters and binds them to that view, so onCreateView must have run
 * before the first resume. An empty title, subtitle or content hides its text view; the close icon
 * and the optional cancel button both call cancel, and the confirm button calls confirm.
 */
package com.jd.fs.JDIDoga.FsUpgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltetia.sdk.jdupgrade.RemindView;

public class CustomRemindView extends RemindView {

    public String title;
    public String subtitle;
    public String content;
    public String confirmText;
    public String cancelText;
    public CheckBox checkBox;

    public View rootView = null;

    public CustomRemindView() {
    }

    public final void loadTexts() {
        title = getRemindTitle();
        subtitle = getRemindSubTitle();
        confirmText = getConfirmButtonText();
        cancelText = getCancelButtonText();
        content = getRemindContent();
    }

    public final void bindViews() {
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(View.VISIBLE);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        TextView tvContent = rootView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the check box state to cancel, or false when no check box is set.
                cancel(checkBox != null ? checkBox.isChecked() : false);
            }
        };
        ImageButton btnClose = rootView.findViewById(R.id.ib_cancel);
        // The close icon is always shown, so the dialog can be dismissed even when the cancel
        // button is hidden.
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(cancelListener);

        Button btnConfirm = rootView.findViewById(R.id.btn_confirm);
        // Confirm text is set as given, with no hide-on-empty rule, unlike the other texts.
        btnConfirm.setText(confirmText);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });

        Button btnCancel = rootView.findViewById(R.id.btn_cancel);
        // An empty cancel text hides the button and leaves it without a click listener.
        if (TextUtils.isEmpty(cancelText)) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(cancelListener);
        }
    }

    @Override
    public View onCreateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fs_upgrade_custom_dialog_layout, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTexts();
        bindViews();
    }
}
