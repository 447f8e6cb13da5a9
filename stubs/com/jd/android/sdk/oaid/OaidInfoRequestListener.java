package com.jd.android.sdk.oaid;

/**
 * Stand-in for the core-info SDK's OAID request callback.
 */
public interface OaidInfoRequestListener {
    void onResult(OaidInfo oaidInfo);
}
