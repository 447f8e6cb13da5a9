package com.jd.fs.JDIDoga.FsLogUtil;

import android.content.Context;

import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.talos.LogXConfig;

/**
 * 日志上报
 */
public class FsLogManager {

    /**
     * 初始化日志
     * @param applicationContext Context
     * @param appKey appKey
     * @param deviceId deviceId
     * @param userIdSupplier 获取登录用户的userId
     * @param debug debug
     */
    public static void initLogging(Context applicationContext,
                                   String appKey,
                                   String deviceId,
                                   LogXConfig.UserIdSupplier userIdSupplier,
                                   Boolean debug)
    {

        // The app key, device id, user id supplier and debug flag are all set on one config built
        // from the given context, and the built config is handed to LogX.init.
        LogX.init(new LogXConfig.Builder(applicationContext)
                .setAppKey(appKey)
                .setDeviceId(deviceId)
                .setUserIdSupplier(userIdSupplier)
                .setDebug(debug)
                .build());
    }
}
