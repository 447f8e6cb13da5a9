/*
 * Gives React Native two methods that push a device id or a user id, learned after startup, into
 * several SDKs: the privacy helper, the upgrade manager, LogX and crash reporting, plus the login
 * device fingerprint, Sentry and OKLog for the user id.
 */
package com.jd.fs.app.idoga.module;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fs.JDIDoga.FSJDLoginModule.JdLoginManager;
import com.jd.fs.JDIDoga.FsUpgrade.FsUpgradeManager;
import com.jd.fs.app.idoga.baseInfo.FSPrivacyHelper;
import com.jd.sentry.Sentry;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.talos.LogX;

public class RNFsJDSdkManagerModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNFsJDSdkManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsJDSdkManagerModule";
    }

    @ReactMethod
    public void updateUUID(String uuid) {
        // All updates share one try block, so if one SDK call throws, every call after it is
        // skipped; the failure is only logged to LogX and LogUtils together with the value, and
        // JavaScript is never told.
        try {
            FSPrivacyHelper.getInstance().setDeviceUuid(uuid);
            FsUpgradeManager.getInstance().setUuid(uuid);
            LogX.setDeviceId(uuid);
            JdCrashReport.updateDeviceUniqueId(uuid);
        } catch (Exception e) {
            LogX.error(getName(), "后置更新sdk设备唯一标识异常，uuid：" + uuid, e);
            LogUtils.w("后置更新sdk设备唯一标识异常", "uuid:"+uuid, e);
        }
    }

    @ReactMethod
    public void updateUserId(String userId) {
        try {
            // The user id is also passed to setChannel and used to initialise the device
            // fingerprint, with false as the last argument.
            FSPrivacyHelper.getInstance().setChannel(userId);
            JdLoginManager.initDeviceFinger(reactContext, userId, false);
            FsUpgradeManager.getInstance().setUserId(userId);
            LogX.setUserId(userId);
            JdCrashReport.updateUserId(userId);
            Sentry.updateAccountId(userId);
            OKLog.updateAccountId(userId);
        } catch (Exception e) {
            LogX.error(getName(), "后置更新sdk用户标识异常，userId：" + userId, e);
            LogUtils.w("后置更新sdk用户标识异常", "userId:"+userId, e);
        }
    }

}
