// Stand-in for the JD login SDK (wjlogin): the app's live device facts, read on each request.
package jd.wjlogin_sdk.common;

public interface WJLoginClientInfoProxy {
    String getJDDeviceBrand();

    String getJDDeviceModel();

    String getJDDeviceName();

    String getJDOsVer();

    String getJDScreen();
}
