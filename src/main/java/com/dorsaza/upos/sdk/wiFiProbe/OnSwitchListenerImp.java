/*
 * Callback receiving a switch change as an int task type and status text.
 */
package com.dorsaza.upos.sdk.wiFiProbe;

import com.dorsaza.upos.sdk.ResultListener;

public interface OnSwitchListenerImp extends ResultListener {
    public void onSwitchChanged(int taskType, String status);
}
