/*
 * Receives CNMD050 connection status: 0 when connected, 1 on disconnect or failed bind.
 */
package com.dorsaza.upos.sdk.atm.cashservice.system;

import com.dorsaza.upos.sdk.ResultListener;

public interface OnCashServiceStatusListener extends ResultListener {
    void onStatus(int status);
}
