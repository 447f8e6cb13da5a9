package com.weltetia.jdreact.plugin.jdmodal;

import android.app.Dialog;

/**
 * An activity that shows its React page in a dialog; modals then attach to the dialog's window.
 */
public interface IJDReactModalDialog {
    Dialog getDialog();
}
