// Stand-in for the WeCom (WeChat Work) SDK (a vendor jar talking to the WeCom app, a host program): a link message.
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {
    public String thumbUrl;
    public byte[] thumbData;
    public String webpageUrl;
    public String title;
    public String description;

    public boolean checkMessage() {
        return super.checkMessage() && webpageUrl != null && !webpageUrl.isEmpty();
    }
}
