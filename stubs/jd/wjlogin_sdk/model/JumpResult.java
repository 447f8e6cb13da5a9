// Stand-in for the JD login SDK (wjlogin) result model: a page the user must visit, with its token.
package jd.wjlogin_sdk.model;

public class JumpResult {
    private final String url;
    private final String token;

    public JumpResult(String url, String token) {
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
