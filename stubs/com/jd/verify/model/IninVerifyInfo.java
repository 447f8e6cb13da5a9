// Stand-in for the JD Verify captcha SDK model: a solved captcha's token (vt).
package com.jd.verify.model;

public class IninVerifyInfo {
    private final String vt;

    public IninVerifyInfo(String vt) {
        this.vt = vt;
    }

    public String getVt() {
        return vt;
    }
}
