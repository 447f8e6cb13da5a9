/*
 * Encrypts request bodies with a freshly generated key and decrypts HTTP 200 responses with that
 * same key, so decryptData depends on a prior encryptBody call on this instance.
 */
package jd.wjlogin_sdk.executor;

import java.net.HttpURLConnection;

import jd.wjlogin_sdk.config.CryptoUtil2;
import jd.wjlogin_sdk.config.LoginLogger;

public class DataWrapperV1 implements DataWrapper {

    /**
     * Replaced on every encryptBody call and null before the first one.
     */
    String secretKey;

    @Override
    public String encryptBody(byte[] uploadBody) {
        try {
            secretKey = CryptoUtil2.generateKey();
            return CryptoUtil2.encrypt(uploadBody, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] decryptData(String s, int resultCode) {
        byte[] data = null;

        try {
            LoginLogger.debug("WJlogin DataWrapperV1 parseData =", s + " code=" + resultCode);

            if (resultCode == HttpURLConnection.HTTP_OK) {
                data = CryptoUtil2.decrypt(s, this.secretKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
