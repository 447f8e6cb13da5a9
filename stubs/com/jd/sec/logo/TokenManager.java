// Stand-in for the JD eid SDK's token: the eid service is not rebuilt, so the token is the one
// this device's eid stands for (a digest of it), or "" while there is no eid.
package com.jd.sec.logo;

import android.content.Context;

import com.jd.sec.LogoManager;

public class TokenManager {
    public static String getToken(Context context) {
        String eid = LogoManager.getInstance(context).getLogo();
        return eid.isEmpty() ? "" : Integer.toHexString(eid.hashCode());
    }
}
