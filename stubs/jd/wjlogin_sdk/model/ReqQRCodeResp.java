// Stand-in for the JD login SDK (wjlogin) result model: a QR login key and its picture data.
package jd.wjlogin_sdk.model;

public class ReqQRCodeResp {
    private final String qrCodeKey;
    private final byte[] qrCodeData;

    public ReqQRCodeResp(String qrCodeKey, byte[] qrCodeData) {
        this.qrCodeKey = qrCodeKey;
        this.qrCodeData = qrCodeData;
    }

    public String getQrCodeKey() {
        return qrCodeKey;
    }

    public byte[] getQrCodeData() {
        return qrCodeData;
    }
}
