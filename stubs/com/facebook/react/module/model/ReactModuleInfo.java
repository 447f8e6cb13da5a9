// Stand-in for React Native: what a package reports about one of its native modules.
package com.facebook.react.module.model;

/**
 * This stub stores the flags but offers no way to read them back, unlike React Native's
 * ReactModuleInfo, which has accessors such as name(), className() and isTurboModule().
 */
public class ReactModuleInfo {
    private final String mName;
    private final String mClassName;
    private final boolean mCanOverrideExistingModule;
    private final boolean mNeedsEagerInit;
    private final boolean mHasConstants;
    private final boolean mIsCxxModule;
    private final boolean mIsTurboModule;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
            boolean needsEagerInit, boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
        mName = name;
        mClassName = className;
        mCanOverrideExistingModule = canOverrideExistingModule;
        mNeedsEagerInit = needsEagerInit;
        mHasConstants = hasConstants;
        mIsCxxModule = isCxxModule;
        mIsTurboModule = isTurboModule;
    }
}
