// Stand-in for the JD Verify captcha SDK: the device facts the app lets the captcha read.
package com.jd.verify;

public interface VerifyPrivacyInfoProxy {
    String getPrivacyDeviceModel();

    String getPrivacyDeviceBrand();

    String getPrivacyLongitude();

    String getPrivacyLatitude();

    String getPrivacyScreen();

    String getPrivateOSRelease();

    String getPrivacyAndroidId();
}
