package com.jd.android.sdk.oaid;

/**
 * Stand-in for the OAID result of the core-info SDK (the OAID comes from a vendor service).
 */
public class OaidInfo {
    private final String oaid;

    public OaidInfo(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
    }

    public boolean isOAIDValid() {
        return oaid.length() > 0 && !oaid.matches("[0-]*");
    }

    public String getOAID() {
        return oaid;
    }
}
