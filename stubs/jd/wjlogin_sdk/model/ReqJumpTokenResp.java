// Stand-in for the JD login SDK (wjlogin) result model: a token for opening a signed-in H5 page.
package jd.wjlogin_sdk.model;

public class ReqJumpTokenResp {
    private final String url;
    private final String token;

    public ReqJumpTokenResp(String url, String token) {
        this.url = url;
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
