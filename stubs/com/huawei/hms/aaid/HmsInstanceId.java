package com.huawei.hms.aaid;

import android.content.Context;

/**
 * Stand-in for Huawei HMS Push's instance id (a vendor SDK). Tokens come from HMS Core on a Huawei
 * device, which is not here, so getToken always fails.
 */
public class HmsInstanceId {

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        throw new IllegalStateException("HMS Core is not available on this device");
    }
}
