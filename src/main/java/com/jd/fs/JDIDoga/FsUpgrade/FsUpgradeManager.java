/*
 * Holds the user and device identity reported to the upgrade SDK and builds the objects its init
 * call needs. A caller builds a config with buildUpgradeConfig and a provider with
 * createBaseInfoProvider, then passes both to initUpgrade. The provider reads uuid, user id and
 * partner name from the singleton on every call. Later setter calls, such as those from the React
 * Native module, therefore change what the SDK sees without re-initializing.
 */
package com.jd.fs.JDIDoga.FsUpgrade;

import android.app.Application;
import android.text.TextUtils;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdupgrade.BaseInfoProvider;
import com.weltetia.sdk.jdupgrade.JDUpgrade;
import com.weltetia.sdk.jdupgrade.UpgradeConfig;

public class FsUpgradeManager {
    public String userId = "";
    public String uuid = "";
    public String partnerName = "default";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
     * second null check inside the lock stops two threads from both creating one.
     */
    public static volatile FsUpgradeManager instance;

    public static FsUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (FsUpgradeManager.class) {
                if (instance == null) {
                    instance = new FsUpgradeManager();
                }
            }
        }
        return instance;
    }

    public void setUserId(String useId) {
        this.userId = useId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }


    public static void initUpgrade(Application application, UpgradeConfig config, BaseInfoProvider provider) {
        JDUpgrade.init(application, config, provider);
    }

    public BaseInfoProvider createBaseInfoProvider(String uuid, String userId, String partnerName) {

        // The values go to the shared singleton rather than this object, because the provider's
        // getters read them from there.
        FsUpgradeManager.getInstance().setUuid(uuid);
        FsUpgradeManager.getInstance().setUserId(userId);
        FsUpgradeManager.getInstance().setPartnerName(partnerName);

        return new BaseInfoProvider() {
            @Override
            public String getAppPackageName() {
                return BaseInfo.getAppPackageName();
            }

            @Override
            public String getAppPartnerName() {
                // A null or empty partner name is reported as "default", the same as the field's
                // starting value.
                return TextUtils.isEmpty(FsUpgradeManager.getInstance().getPartnerName()) ? "default" : FsUpgradeManager.getInstance().getPartnerName();
            }

            @Override
            public String getAppUUID() {
                return FsUpgradeManager.getInstance().getUuid();
            }

            @Override
            public String getAppUserID() {
                return FsUpgradeManager.getInstance().getUserId();
            }

            @Override
            public String getAppVersionCode() {
                // The version code is turned into a string by concatenation, so 12 becomes "12".
                return BaseInfo.getAppVersionCode() + "";
            }

            @Override
            public String getAppVersionName() {
                return BaseInfo.getAppVersionName();
            }

            @Override
            public String getDeviceBrandName() {
                return BaseInfo.getDeviceBrand();
            }

            @Override
            public String getDeviceModelName() {
                return BaseInfo.getDeviceModel();
            }

            @Override
            public String getDeviceSupportedABIs() {
                // ABIs are joined with commas, so arm64-v8a and armeabi-v7a give
                // "arm64-v8a,armeabi-v7a".
                return String.join(",", BaseInfo.getDeviceSuppportedABIs());
            }

            @Override
            public String getNetWorkType() {
                return BaseInfo.getNetworkType();
            }

            @Override
            public int getOsVersionCode() {
                return BaseInfo.getAndroidSDKVersion();
            }

            @Override
            public String getOsVersionName() {
                return BaseInfo.getAndroidVersion();
            }
        };
    }

    public UpgradeConfig buildUpgradeConfig(String host, String appId, int appKey, boolean isDebugMode) {

        // Logging follows the debug flag, downloaded packages install automatically, and
        // CustomRemindView is registered as the remind dialog.
        UpgradeConfig.Builder builder = new UpgradeConfig.Builder(host, appId, appKey)
                .setLogEnable(isDebugMode)
                .setAutoInstallAfterDownload(true)
                .setCustomRemindViewClass(CustomRemindView.class);
        // Pad gets margins of 900, large screen 600, and any other client type keeps the builder's
        // default margins.
        if (FsClientUtils.isPad()) {
            builder.setDialogLayoutMargin(900, 900);
        } else if (FsClientUtils.isLargeScreen()) {
            builder.setDialogLayoutMargin(600, 600);
        }
        return builder.build();
    }


    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPartnerName() {
        return partnerName;
    }

}
