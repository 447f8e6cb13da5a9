package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for MiPush's log hook (a vendor jar); the stand-in client logs nothing.
 */
public class Logger {

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
