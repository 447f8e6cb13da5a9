package com.jd.fs.app.idoga;

import android.app.Application;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.jd.fs.JDIDoga.FsLogUtil.RNFsLogUtilPackage;
import com.jd.fs.JDIDoga.FsMa.RNFsMaPackage;
import com.jd.fs.JDIDoga.FsWXWork.RNFsWxWorkPackage;
import com.jd.fs.JDIDoga.FsWechatShare.RNWechatSharePackage;
import com.jd.fs.JDIDoga.fsidreactdeviceinfo.RNFSIDDeviceInfoPackage;
import com.jd.fs.JDIDoga.permission.RNFsNewPermissionPackage;
import com.jd.fs.JDIDoga.FsLogUtil.FsLogManager;
import com.jd.fs.i18n.fetcher.RNJdFsI18nRnFetcherPackage;
import com.weltetia.common.jdreactFramework.JDReactHelper;

import java.util.Arrays;
import java.util.List;

/**
 * 应用入口：React Native 宿主，持有原生模块包列表
 */
public class MainApplication extends Application implements ReactApplication {

    private static MainApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new RNJdFsI18nRnFetcherPackage(),
                    new RNFsMaPackage(),
                    new RNFsLogUtilPackage(),
                    new RNFSIDDeviceInfoPackage(),
                    new RNFsNewPermissionPackage(),
                    new RNFsWxWorkPackage(),
                    new RNWechatSharePackage()
            );
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JDReactHelper.newInstance().init(this);
        // 日志：写入当天的日志文件，按天上传
        FsLogManager.initLogging(this, getString(R.string.logx_app_key),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), null, false);
    }

    /**
     * 用户同意隐私协议后初始化依赖隐私同意的SDK（FSPrivacyHelper.setAgreed）
     */
    public void initSdk() {
    }
}
