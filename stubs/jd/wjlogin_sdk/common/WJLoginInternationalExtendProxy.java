// Stand-in for the JD login SDK (wjlogin): the app's area, language and fingerprints.
package jd.wjlogin_sdk.common;

public interface WJLoginInternationalExtendProxy {
    String getArea();

    String getJMAFinger();

    String getDeviceFinger();

    String getLanguageCode();

    String getUuid();
}
