/*
 * Holds the mutable options FsDialog reads when it builds its view: title and content text, the
 * two button labels, the two callbacks, and whether only the confirm button is shown. Every text
 * field starts with a placeholder, so any option left unset still shows something.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.dialog;

import com.facebook.react.bridge.Callback;

public class FsDialogConfig {

    public String title = "标题";
    public String content = "内容";
    public Callback cancelCallback;
    public Callback confirmCallback;
    public String cancelText = "取消";
    public String confirmText = "确定";
    /**
     * Boxed, and unboxed by FsDialog.initView when it decides whether to hide the cancel button.
     */
    public  Boolean onlyConfirmBtn = false;

    public FsDialogConfig() {
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setOnlyConfirmBtn(Boolean onlyConfirmBtn) {
        this.onlyConfirmBtn = onlyConfirmBtn;
    }

    /**
     * Leaves both button labels and onlyConfirmBtn at their defaults; the setters override them
     * afterwards.
     */
    public FsDialogConfig(String title, String content, Callback cancelCallback, Callback confirmCallback) {
        this.title = title;
        this.content = content;
        this.cancelCallback = cancelCallback;
        this.confirmCallback = confirmCallback;
    }


}
