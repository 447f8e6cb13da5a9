package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi's MiPush client (a vendor jar). The MiPush service runs only on MIUI, which
 * is not here: registering sends nothing and no token ever arrives.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
    }
}
