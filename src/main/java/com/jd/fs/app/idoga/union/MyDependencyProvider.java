/*
 * Implements UnionDependencyProvider so UnionSdk can read identifiers. The app id and the MTA
 * utilities come from static helpers on the interface, while the app key and the uuid come from
 * the FSPrivacyHelper singleton's channel and device uuid.
 */
package com.jd.fs.app.idoga.union;

import com.jd.fs.app.idoga.baseInfo.FSPrivacyHelper;
import com.jd.fs.idoga.union.provider.UnionDependencyProvider;
import com.weltetia.union.dependency.IMtaUtils;

public class MyDependencyProvider implements UnionDependencyProvider {

    @Override
    public String getAppId() {
        return UnionDependencyProvider.emptyValue(this);
    }

    @Override
    public String getAppKey() {
        // UnionSdk.resolveProviderValue returns this value, and UnionSdk passes it to the SDK as
        // the login user.
        return FSPrivacyHelper.getInstance().getChannel();
    }

    @Override
    public String getUuid() {
        return FSPrivacyHelper.getInstance().getDeviceUuid();
    }

    @Override
    public IMtaUtils getMtaUtils() {
        return UnionDependencyProvider.createMtaUtils(this);
    }
}
