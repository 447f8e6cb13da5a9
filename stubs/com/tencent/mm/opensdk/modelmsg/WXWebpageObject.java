// Stand-in for the WeChat OpenSDK (an AAR talking to the WeChat app, a host program): a shared WebpageObject.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
