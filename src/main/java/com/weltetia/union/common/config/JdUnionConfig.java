/*
 * Gathers SDK settings and dependency implementations from the caller into one object. Callers
 * fill a Builder with chained setters or by assigning its public fields, then call build(). Its
 * private constructor copies each Builder field into the new config through the Builder's static
 * accessors. The config exposes those values through public fields and plain getters that apply no
 * defaults and no checks, so anything never set reads as null, or false for debug.
 */
package com.weltetia.union.common.config;

import android.content.Context;

import com.weltetia.union.dependency.IAdvertUtils;
import com.weltetia.union.dependency.IAndroidId;
import com.weltetia.union.dependency.IBaseinfo;
import com.weltetia.union.dependency.IDensity;
import com.weltetia.union.dependency.IJdAdvertUtils;
import com.weltetia.union.dependency.IJumpDispatchCallBack;
import com.weltetia.union.dependency.ILoadingView;
import com.weltetia.union.dependency.ILoginUser;
import com.weltetia.union.dependency.IMtaUtils;
import com.weltetia.union.dependency.IOaid;
import com.weltetia.union.dependency.IUnionExceptionReport;
import com.weltetia.union.dependency.IUuid;
import com.weltetia.union.dependency.IWebUa;
import com.weltetia.union.dependency.UnionOtherCallback;

/**
 * Fields are public and non-final, so a built config can still be changed by direct assignment
 * after build().
 */
public class JdUnionConfig {
    public IUuid uuid;
    public IAndroidId androidId;
    public IDensity density;
    public IBaseinfo baseinfo;
    /**
     * Passed through exactly as set; null or empty keys are not rejected here.
     */
    public String appKey;

    /**
     * Like every getter in this class, returns the field as is, with no fallback to
     * DependencyHolder defaults.
     */
    public IAndroidId getAndroidId() {
        return androidId;
    }

    public Context getContext() {
        return context;
    }

    public IDensity getDensity() {
        return density;
    }

    public IBaseinfo getBaseinfo() {
        return baseinfo;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * A primitive, so it is false unless setDebug(true) was called on the Builder.
     */
    public boolean debug;
    /**
     * The exact Context given to the Builder; no switch to the application context happens here.
     */
    public Context context;
    public ILoadingView loadingView;
    public UnionOtherCallback otherCallback;
    public IAdvertUtils advertUtils;
    public IUnionExceptionReport unionExceptionReport;
    public IMtaUtils mtaUtils;
    public ILoginUser loginUser;
    public IJumpDispatchCallBack jumpDispatchCallBack;
    public IWebUa webUa;
    public IOaid oaid;
    public IJdAdvertUtils jdAdvertUtils;

    /**
     * Returns null unless the Builder's otherCallback field was assigned directly, since the
     * Builder has no setter for it.
     */
    public UnionOtherCallback getOtherCallback() {
        return otherCallback;
    }

    public IUuid getUuid() {
        return uuid;
    }

    public IAdvertUtils getAdvertUtils() {
        return advertUtils;
    }

    public IJdAdvertUtils getJdAdvertUtils() {
        return jdAdvertUtils;
    }

    public IJumpDispatchCallBack getJumpDispatchCallBack() {
        return jumpDispatchCallBack;
    }

    public ILoadingView getLoadingView() {
        return loadingView;
    }

    public ILoginUser getLoginUser() {
        return loginUser;
    }

    public IMtaUtils getMtaUtils() {
        return mtaUtils;
    }

    public IOaid getOaid() {
        return oaid;
    }

    public IUnionExceptionReport getUnionExceptionReport() {
        return unionExceptionReport;
    }

    public IWebUa getWebUa() {
        return webUa;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Private, so a config can be created only through Builder.build(); each assignment below is
     * independent, so their order does not matter.
     */
    private JdUnionConfig(Builder builder) {
        uuid = Builder.getUuid(builder);
        androidId = Builder.getAndroidId(builder);
        density = Builder.getDensity(builder);
        appKey = Builder.getAppKey(builder);
        debug = Builder.isDebug(builder);
        context = Builder.getContext(builder);
        loadingView=Builder.getLoadingView(builder);
        otherCallback=Builder.getOtherCallback(builder);
        baseinfo=Builder.getBaseinfo(builder);
        advertUtils=Builder.getAdvertUtils(builder);
        unionExceptionReport=Builder.getUnionExceptionReport(builder);
        mtaUtils=Builder.getMtaUtils(builder);
        loginUser=Builder.getLoginUser(builder);
        jumpDispatchCallBack=Builder.getJumpDispatchCallBack(builder);
        webUa=Builder.getWebUa(builder);
        oaid=Builder.getOaid(builder);
        jdAdvertUtils=Builder.getJdAdvertUtils(builder);
    }


    /**
     * Every field starts null, or false for debug, and each setter stores its argument and returns
     * this for chaining. For example, new Builder().setDebug(true).setAppKey(k).build() gives a
     * config whose isDebug() is true and getAppKey() is k, while its dependency getters all return
     * null.
     */
    public static class Builder {
        public IUuid uuid;
        public IAndroidId androidId;
        public IDensity density;
        public IBaseinfo baseinfo;
        public boolean debug;
        public String appKey;
        public Context context;
        /**
         * loadingView, otherCallback, advertUtils and unionExceptionReport have no setter, so they
         * can only be given by assigning these public fields before build().
         */
        public ILoadingView loadingView;
        public UnionOtherCallback otherCallback;
        public IAdvertUtils advertUtils;
        public IUnionExceptionReport unionExceptionReport;
        public IMtaUtils mtaUtils;
        public ILoginUser loginUser;
        public IJumpDispatchCallBack jumpDispatchCallBack;
        public IWebUa webUa;
        public IOaid oaid;
        public IJdAdvertUtils jdAdvertUtils;
        public Builder() {
        }

        /**
         * These static accessors read one Builder field each and are what the private constructor
         * uses; an unset field comes back null, or false for isDebug.
         */
        public static IUuid getUuid(Builder builder) {
            return builder.uuid;
        }

        public static IAndroidId getAndroidId(Builder builder) {
            return builder.androidId;
        }

        public static IUnionExceptionReport getUnionExceptionReport(Builder builder) {
            return builder.unionExceptionReport;
        }

        public static IMtaUtils getMtaUtils(Builder builder) {
            return builder.mtaUtils;
        }



        public static ILoginUser getLoginUser(Builder builder) {
            return builder.loginUser;
        }

        public static IJumpDispatchCallBack getJumpDispatchCallBack(Builder builder) {
            return builder.jumpDispatchCallBack;
        }



        public static IWebUa getWebUa(Builder builder) {
            return builder.webUa;
        }

        public static IOaid getOaid(Builder builder) {
            return builder.oaid;
        }

        public static IJdAdvertUtils getJdAdvertUtils(Builder builder) {
            return builder.jdAdvertUtils;
        }




        public static IDensity getDensity(Builder builder) {
            return builder.density;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static ILoadingView getLoadingView(Builder builder) {
            return builder.loadingView;
        }

        public static UnionOtherCallback getOtherCallback(Builder builder) {
            return builder.otherCallback;
        }

        public static IBaseinfo getBaseinfo(Builder builder) {
            return builder.baseinfo;
        }
        public static IAdvertUtils getAdvertUtils(Builder builder){
            return builder.advertUtils;
        }
        /**
         * Setters overwrite any earlier value, so the last call before build() wins.
         */
        public Builder setJdAdvertUtils(IJdAdvertUtils jdAdvertUtils) {
            this.jdAdvertUtils = jdAdvertUtils;
            return this;
        }
        public Builder setJumpDispatchCallBack(IJumpDispatchCallBack jumpDispatchCallBack) {
            this.jumpDispatchCallBack = jumpDispatchCallBack;
            return this;
        }
        public Builder setLoginUser(ILoginUser loginUser) {
            this.loginUser = loginUser;
            return this;
        }

        public Builder setMtaUtils(IMtaUtils mtaUtils) {
            this.mtaUtils = mtaUtils;
            return this;
        }
        public Builder setWebUa(IWebUa webUa) {
            this.webUa = webUa;
            return this;
        }

        /**
         * Copies references, not objects: each call makes a new config, and later setter calls do
         * not change configs already built. Every config built from one Builder still shares the
         * same dependency instances.
         */
        public JdUnionConfig build() {
            return new JdUnionConfig(this);
        }

        public Builder setAndroidId(IAndroidId androidId) {
            this.androidId = androidId;
            return this;
        }

        /**
         * Null is accepted; the built config's getContext then returns null.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDensity(IDensity density) {
            this.density = density;
            return this;
        }

        public Builder setBaseinfo(IBaseinfo baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOaid(IOaid oaid) {
            this.oaid = oaid;
            return this;
        }

        /**
         * No trimming or format check; the string is stored exactly as given.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setUuid(IUuid uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
