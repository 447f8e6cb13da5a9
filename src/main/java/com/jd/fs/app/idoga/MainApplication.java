/*
 * Sets up the app process. It records itself as the singleton, builds a React Native host with one
 * package, and in onCreate configures the JDReact framework and then the base info, union, risk,
 * logging, monitoring, push and upgrade SDKs in a fixed order. The steps that wait for consent run
 * in initSdk.
 */
package com.jd.fs.app.idoga;

import android.app.Application;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.jd.fs.JDIDoga.FsLogUtil.FsLogManager;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsPushManager;
import com.jd.fs.JDIDoga.FsUpgrade.FsUpgradeManager;
import com.jd.fs.app.idoga.baseInfo.BaseInfoHelper;
import com.jd.fs.app.idoga.hotUpgrade.JDReactExtendHelperCallback;
import com.jd.fs.app.idoga.risk.FsJdRiskHandleManager;
import com.jd.fs.app.idoga.union.MyDependencyProvider;
import com.jd.fs.idoga.union.UnionSdk;
import com.jd.sentry.Sentry;
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleManager;
import com.weltetia.common.jdreactFramework.JDReactHelper;

import java.util.Collections;
import java.util.List;

/**
 * 应用入口：React Native 宿主，持有原生模块包列表
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Set in onCreate, so getInstance returns null for any code that runs before
     * Application.onCreate, such as a ContentProvider's onCreate.
     */
    private static MainApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the host never loads the bundle from a packager dev
            // server and shows no dev menu.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // JDReactPackage 注册全部原生模块与视图（各功能包仍在构建中，但不再注册，避免同名模块注册两次）
            return Collections.<ReactPackage>singletonList(new JDReactPackage());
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
        // Assigned right after super.onCreate so that everything set up below can already reach
        // getInstance.
        instance = this;
        JDReactHelper.newInstance().init(this);
        // 基础信息：设备信息的来源（登录、JDReact 等读取），隐私同意在每次读取时判断
        BaseInfoHelper.initBaseInfo(this);
        // 联盟：UnionSdk.initialize（RNFsUnionModule）所需的宿主依赖
        UnionSdk.setProvider(new MyDependencyProvider());
        // 风控SDK处置过程中的消息转发给JS（onJdRiskLoginHandleMessage）
        JDRiskHandleManager.getInstance().setMessageHandler(FsJdRiskHandleManager.getInstance()::sendHandleMessage);
        // JDReact 框架的宿主回调：设备信息、网络设置与错误页
        JDReactHelper.newInstance().setJDReactHelperCallback(new JDReactExtendHelperCallback());
        // 热更新：版本接口（FsHotManager.requestVersionList）的服务器
        JDReactHelper.newInstance().setVirtualHost(null, getString(R.string.hot_update_host));
        // 日志：写入当天的日志文件，按天上传
        FsLogManager.initLogging(this, getString(R.string.logx_app_key),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), null, false);
        // 性能监控（Shooter）：网络与 WebView 插桩按其上报策略开启
        Sentry.initialize(this, getString(R.string.sentry_app_id));
        // 推送：初始化（未同意隐私协议时暂不注册），并监听通知点击
        FsPushManager.getInstance().initPush(this, false);
        // The click receiver is registered at once, independently of the push registration that
        // initSdk performs later.
        FsPushManager.getInstance().registerReceiver(this);
        // 升级：版本检查的服务器与应用标识
        FsUpgradeManager upgradeManager = FsUpgradeManager.getInstance();
        // The upgrade host, app id and integer app key all come from resources. The device id
        // given to the base info provider is the push manager's device uuid.
        FsUpgradeManager.initUpgrade(this,
                upgradeManager.buildUpgradeConfig(getString(R.string.upgrade_host), getString(R.string.upgrade_app_id),
                        getResources().getInteger(R.integer.upgrade_app_key), false),
                upgradeManager.createBaseInfoProvider(FsPushManager.getDeviceUuid(this), "", "default"));
    }

    /**
     * 用户同意隐私协议后初始化依赖隐私同意的SDK（FSPrivacyHelper.setAgreed）
     */
    public void initSdk() {
        // onCreate never calls this method, so the OAID request and push registration stay off
        // until a caller invokes it.
        BaseInfoHelper.requestOaid();
        FsPushManager.getInstance().registerPush();
    }
}
