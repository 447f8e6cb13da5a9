// Stand-in for the JD login SDK (wjlogin) model: the fixed facts of the client app and device that
// the SDK sends with each request.
package jd.wjlogin_sdk.model;

public class ClientInfo {
    private short dwAppID;
    private String appName;
    private int dwGetSig;
    private long fristInstallTime;
    private long lastUpdateTime;
    private boolean wjAgreePrivacy;
    private String deviceBrand;
    private String deviceModel;
    private String deviceName;
    private String osVer;
    private String screen;

    public void setDwAppID(short dwAppID) {
        this.dwAppID = dwAppID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDwGetSig(int dwGetSig) {
        this.dwGetSig = dwGetSig;
    }

    public void setFristInstallTime(long fristInstallTime) {
        this.fristInstallTime = fristInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setWJAgreePrivacy(boolean wjAgreePrivacy) {
        this.wjAgreePrivacy = wjAgreePrivacy;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
