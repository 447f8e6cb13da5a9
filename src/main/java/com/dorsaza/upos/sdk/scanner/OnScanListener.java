package com.dorsaza.upos.sdk.scanner;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * Result callback of scan operation.
 */
public interface OnScanListener extends ResultListener {
    /**
     * InnerScanner reports 0 with the decoded text bytes, or a negative code with null data.
     */
    public void onScanResult(int result, byte[] data);
}
