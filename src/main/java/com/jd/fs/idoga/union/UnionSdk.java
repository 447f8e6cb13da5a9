/*
 * Holds a globally registered UnionDependencyProvider and uses it to initialize the JdUnionBase
 * SDK once. setProvider must be called before initialize. initialize returns quietly if the SDK is
 * already initialized. Otherwise it throws if no provider is set or if the token is null or empty,
 * and if both are present it builds a JdUnionConfig from provider values, default adapters and the
 * override strings. The static helpers below build the uuid source, the login user value and the
 * jump callback.
 */
package com.jd.fs.idoga.union;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.jd.fs.idoga.union.internal.DefaultUnionBaseInfoAdapter;
import com.jd.fs.idoga.union.internal.DefaultUnionJdmaAdapter;
import com.jd.fs.idoga.union.provider.UnionDependencyProvider;
import com.weltetia.union.common.config.JdUnionBase;
import com.weltetia.union.common.config.JdUnionConfig;
import com.weltetia.union.dependency.IJumpDispatchCallBack;
import com.weltetia.union.dependency.IUuid;

public final class UnionSdk {

    /**
     * initialize copies this field into a local, so the IUuid and lambda built from it keep that
     * provider even if setProvider is called again later.
     */
    public static UnionDependencyProvider provider;

    public static void setProvider(UnionDependencyProvider provider) {
        UnionSdk.provider = provider;
    }

    public static void initialize(Context context,
                                  boolean isDebug,
                                  @Nullable String unionAppKeyOverride,
                                  @Nullable String appFlagOverride,
                                  @Nullable String extUserAgentOverride) {
        // 已初始化则直接返回
        if (JdUnionBase.isInited()) {
            return;
        }
        // These checks run only while the SDK is uninitialized. Once it is initialized, calls with
        // no provider or a null token still return normally.
        if (provider == null) {
            throw new IllegalStateException("UnionDependencyProvider not registered");
        }

        UnionDependencyProvider dependencyProvider = provider;

        // The token argument becomes the SDK app key.
        if(unionAppKeyOverride == null || unionAppKeyOverride.isEmpty()) {
            throw new IllegalArgumentException("union token is empty");
        }

        // The login user is a lambda, so the provider's getAppKey is evaluated each time the SDK
        // asks for it. getMtaUtils, by contrast, is called once here. isDebug goes both into the
        // config and into init's second argument.
        JdUnionBase.init(new JdUnionConfig.Builder()
                .setContext(context)
                .setAppKey(unionAppKeyOverride)
                .setDebug(isDebug)
                .setAndroidId(DefaultUnionBaseInfoAdapter.androidIdProvider())
                .setDensity(DefaultUnionBaseInfoAdapter.densityProvider())
                .setUuid(createUuid(dependencyProvider))
                .setOaid(DefaultUnionBaseInfoAdapter.oaidProvider())
                .setBaseinfo(DefaultUnionBaseInfoAdapter.baseInfoProvider())
                .setWebUa(DefaultUnionBaseInfoAdapter.webUaProvider(appFlagOverride, extUserAgentOverride))
                .setJdAdvertUtils(DefaultUnionJdmaAdapter.advertUtils())
                .setLoginUser(() -> resolveProviderValue(dependencyProvider) )
                .setMtaUtils(dependencyProvider.getMtaUtils())
                .setJumpDispatchCallBack(createJumpCallback())
                .build(), isDebug);
    }

    /**
     * The advert id is filled from provider.getAppId. Both values are fetched from the provider on
     * every call, not cached.
     */
    public static IUuid createUuid(UnionDependencyProvider provider) {
        return new IUuid() {
            @Override
            public String getAdvertId() {
                return provider.getAppId();
            }

            @Override
            public String getUuid() {
                return provider.getUuid();
            }
        };
    }

    public static String resolveProviderValue(UnionDependencyProvider provider) {
        return provider.getAppKey();
    }

    /**
     * This default callback is installed in the SDK config. RNFsUnionModule.jumpUnion passes its
     * own callback to each dispatchJump call to settle the JS promise.
     */
    public static IJumpDispatchCallBack createJumpCallback() {
        return new IJumpDispatchCallBack() {
            @Override
            public void openUrl(Context context, String msg) {
                new StringBuilder()
                        .append("onFailed: ")
                        .append(msg);
            }

            @Override
            public void jump(Context context,
                          String cpsUrl,
                          String desUrl,
                          Bundle extBundle,
                          String skuId) {
                // The three values are passed as separate log arguments after the label.
                LogUtils.i("UnionSdk", "onDispatch: cpsUrl,desUrl,skuId", cpsUrl, desUrl, skuId);
            }
        };
    }
}
