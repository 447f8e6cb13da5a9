package com.weltetia.sdk.gatewaysign;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's gateway-signature helper: HMAC-SHA256, under the secret, of the
 * parameters' values in the order of their keys, joined by "&"; lowercase hex.
 */
public class GatewaySignatureHelper {

    public static String getSignature(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(value);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
