/*
 * Encrypts and decrypts login payloads with CryptoUtil2's keyless calls, treating status 299 as a
 * business-error body that needs its own decoding.
 */
package jd.wjlogin_sdk.executor;

import java.net.HttpURLConnection;

import jd.wjlogin_sdk.config.CryptoUtil2;

public class DataWrapperV2 implements DataWrapper {

    @Override
    public String encryptBody(byte[] uploadBody) {
        // On failure the current time in milliseconds is returned as a string in place of the
        // encrypted body.
        try {
            return CryptoUtil2.encrypt(uploadBody);
        } catch (Exception e) {
            e.printStackTrace();
            return System.currentTimeMillis() + "";
        }
    }

    @Override
    public byte[] decryptData(String s, int resultCode) {
        byte[] data = null;

        try {
            if (resultCode == HttpURLConnection.HTTP_OK) {
                data = CryptoUtil2.decrypt(s);
            } else if (resultCode == 299) {
                data = CryptoUtil2.decryptBusinessError(s);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
