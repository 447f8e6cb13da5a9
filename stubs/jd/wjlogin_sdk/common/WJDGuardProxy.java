// Stand-in for the JD login SDK (wjlogin): the app's request signer (JDGuard).
package jd.wjlogin_sdk.common;

import java.net.URI;
import java.util.Map;

public interface WJDGuardProxy {
    Map<String, String> getJDGuardSign(URI uri, byte[] bytes, String sessionKey, String appKey, boolean isUncompress);
}
