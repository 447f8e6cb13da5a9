/*
 * Holds process-wide privacy state in a lazily created singleton: the consent flag, a cached
 * device UUID and a channel string. Setting consent to true starts SDK initialisation through
 * MainApplication.initSdk. The device UUID is fetched on first demand and reused after that.
 */
package com.jd.fs.app.idoga.baseInfo;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.jd.fs.app.idoga.MainApplication;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.UUID;

public class FSPrivacyHelper {

    public static volatile FSPrivacyHelper instance;

    public Boolean agreed = false;
    public String deviceUuid = "";
    public String channel = "";


    /**
     * Double-checked locking; because instance is volatile, other threads see a fully built
     * object.
     */
    public static FSPrivacyHelper getInstance() {
        if (instance == null) {
            synchronized (FSPrivacyHelper.class) {
                if (instance == null) {
                    instance = new FSPrivacyHelper();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceUuid() {
        // The UUID SDK is read synchronously only while the cached value is null or empty. If the
        // read itself returns null or empty, the next call tries again.
        if (TextUtils.isEmpty(deviceUuid)) {
            //获取设备uuid
            Request request = new Request.Builder()
                    .setContext(MainApplication.getInstance())
                    .setLogEnabled(false)
                    .setFileCacheEnabled(true)
                    .build();
            deviceUuid = UUID.readDeviceUUIDBySync(request);
            LogUtils.i("FSPrivacyHelper","生成设备uuid："+deviceUuid);
            LogX.info("FSPrivacyHelper","生成设备uuid："+deviceUuid);
        }
        return deviceUuid;
    }

    public Boolean getAgreed() {
        return agreed;
    }

    public void setAgreed(Boolean agreed) {
        LogX.info("隐私协议",String.valueOf(agreed));
        this.agreed = agreed;
        // Every call with true runs initSdk again, not only the first one; false only records the
        // flag.
        if (this.agreed)MainApplication.getInstance().initSdk();
    }

    public void setChannel(String channel) {
        this.channel = channel;
        // Besides storing the field, each call also hands it to the jdreact network
        // Config as the login user of its requests.
        com.weltetia.jdreact.plugin.network.Config.setLoginUser(channel);
    }

    public void setDeviceUuid(String deviceUuid) {
        // Overwrites the cache. A non-empty value here stops getDeviceUuid from reading through
        // the SDK.
        this.deviceUuid = deviceUuid;
    }
}
