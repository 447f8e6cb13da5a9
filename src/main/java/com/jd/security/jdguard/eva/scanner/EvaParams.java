/*
 * Bundles what a scan needs into one object: Android context, policy, bridge proxy, scheduled
 * executor, scan type, tag and launch id. Callers chain the Builder setters and then call build().
 * build() copies each builder field into the new EvaParams through the builder's static getters.
 * Any field left unset stays null, and nothing here checks for that, so code that uses these
 * values must cope with nulls.
 */
package com.jd.security.jdguard.eva.scanner;

import android.content.Context;

import com.jd.security.jdguard.core.base.interfaces.IBridgeProxy;
import com.jd.security.jdguard.core.base.interfaces.ILaunchId;
import com.jd.security.jdguard.core.base.interfaces.IPolicy;
import com.jd.security.jdguard.eva.Eva;

import java.util.concurrent.ScheduledExecutorService;

public class EvaParams {

    public Context context;
    public IPolicy policy;
    public IBridgeProxy bridgeProxy;
    public ScheduledExecutorService executor;
    public Eva.EvaType type;
    public String tag;
    public ILaunchId launchId;

    /**
     * The values are copied at build time, so a later setter call on the same builder does not
     * change an EvaParams that was already built.
     */
    private EvaParams(Builder builder) {
        this.context = Builder.getContext(builder);
        this.policy = Builder.getPolicy(builder);
        this.bridgeProxy = Builder.getBridgeProxy(builder);
        this.executor = Builder.getExecutor(builder);
        this.type = Builder.getType(builder);
        this.tag = Builder.getTag(builder);
        this.launchId = Builder.getLaunchId(builder);
    }

    /**
     * The builder is mutable and can be reused. Each build() returns a separate EvaParams made
     * from the builder's current values, and every setter returns the builder itself so calls can
     * be chained.
     */
    public static class Builder {

        public Context context = null;
        public IPolicy policy = null;
        public IBridgeProxy bridgeProxy = null;
        public ScheduledExecutorService executor;
        public Eva.EvaType type;
        public String tag;
        public ILaunchId launchId = null;

        /**
         * These static accessors exist for the EvaParams constructor and read the builder's public
         * fields directly.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static IPolicy getPolicy(Builder builder) {
            return builder.policy;
        }

        public static IBridgeProxy getBridgeProxy(Builder builder) {
            return builder.bridgeProxy;
        }

        public static ScheduledExecutorService getExecutor(Builder builder) {
            return builder.executor;
        }

        public static Eva.EvaType getType(Builder builder) {
            return builder.type;
        }

        public static String getTag(Builder builder) {
            return builder.tag;
        }

        public static ILaunchId getLaunchId(Builder builder) {
            return builder.launchId;
        }

        public EvaParams build() {
            return new EvaParams(this);
        }

        public Builder setContext(Context ctx) {
            this.context = ctx;
            return this;
        }

        public Builder setTag(String s) {
            this.tag = s;
            return this;
        }

        public Builder setLaunchId(ILaunchId id) {
            this.launchId = id;
            return this;
        }

        public Builder setPolicy(IPolicy p) {
            this.policy = p;
            return this;
        }

        public Builder setBridgeProxy(IBridgeProxy p) {
            this.bridgeProxy = p;
            return this;
        }

        public Builder setExecutor(ScheduledExecutorService e) {
            this.executor = e;
            return this;
        }

        public Builder setType(Eva.EvaType type) {
            this.type = type;
            return this;
        }
    }
}
