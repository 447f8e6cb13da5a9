package com.weltetia.sdk.baseinfo;

/**
 * Stand-in for the base-info SDK's question about the app's own build facts, answered by the app.
 */
public interface IBuildConfigGetter {
    String getAppName();

    String getPackageName();

    int getVersionCode();

    String getVersionName();
}
