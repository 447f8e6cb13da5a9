/*
 * Callback receiving a task state change as task id, status text and a long mac.
 */
package com.dorsaza.upos.sdk.wiFiProbe;

import com.dorsaza.upos.sdk.ResultListener;

public interface OnTaskStaListenerImp extends ResultListener {
    public void onTaskStateChanged(String taskId, String status, long mac);
}
