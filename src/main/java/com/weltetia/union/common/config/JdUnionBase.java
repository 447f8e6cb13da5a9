package com.weltetia.union.common.config;

import android.content.Context;

import com.weltetia.union.b.DependencyHolder;
import com.weltetia.union.dependency.IDensity;

/**
 * Entry of the union SDK: init takes the host's config once, hands its dependencies to
 * DependencyHolder (whose getters fall back to DefaultDependencies for any left unset), and
 * answers whether it ran.
 */
public class JdUnionBase {

    public static JdUnionConfig config;
    public static boolean debug;
    private static boolean inited;

    public static boolean isInited() {
        return inited;
    }

    /**
     * Ignored once initialised, or for a config without a context or app key.
     */
    public static synchronized void init(JdUnionConfig unionConfig, boolean isDebug) {
        if (inited || unionConfig == null || unionConfig.getContext() == null
                || unionConfig.getAppKey() == null || unionConfig.getAppKey().isEmpty()) {
            return;
        }
        config = unionConfig;
        debug = isDebug;
        DependencyHolder holder = DependencyHolder.getInstance();
        holder.uuid = unionConfig.getUuid();
        holder.androidId = unionConfig.getAndroidId();
        holder.density = unionConfig.getDensity();
        holder.baseinfo = unionConfig.getBaseinfo();
        holder.oaid = unionConfig.getOaid();
        holder.webUa = unionConfig.getWebUa();
        holder.jdAdvertUtils = unionConfig.getJdAdvertUtils();
        holder.mtaUtils = unionConfig.getMtaUtils();
        holder.loginUser = unionConfig.getLoginUser();
        holder.jumpDispatchCallBack = unionConfig.getJumpDispatchCallBack();
        holder.loadingView = unionConfig.getLoadingView();
        holder.otherCallback = unionConfig.getOtherCallback();
        holder.advertUtils = unionConfig.getAdvertUtils();
        holder.unionExceptionReport = unionConfig.getUnionExceptionReport();
        inited = true;
    }

    public static Context getContext() {
        return config == null ? null : config.getContext().getApplicationContext();
    }

    public static IDensity getDensity() {
        return DependencyHolder.getInstance().getDensity();
    }
}
