// Stand-in for the JDGuard SDK's request signer. Its signing runs in a native library that is not
// in the tree; this signs the same inputs with HMAC-SHA256 (key: appKey and sessionKey) over the
// request path, query and body, and hands back the signature headers.
package com.jd.security.jdguard.Interceptors;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AddSigUtils {
    public static Map<String, String> addSig(URI uri, byte[] body, String sessionKey, String appKey, boolean isUncompress) {
        Map<String, String> headers = new HashMap<>();
        try {
            String ts = String.valueOf(System.currentTimeMillis());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((appKey + "&" + sessionKey).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update((uri.getRawPath() + "?" + uri.getRawQuery() + "&ts=" + ts).getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                mac.update(body);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            headers.put("jdgs-ts", ts);
            headers.put("jdgs", sb.toString());
        } catch (Exception e) {
            // An unsignable request goes without the signature headers.
        }
        return headers;
    }
}
