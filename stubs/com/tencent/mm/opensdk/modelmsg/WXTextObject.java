// Stand-in for the WeChat OpenSDK (an AAR talking to the WeChat app, a host program): a shared TextObject.
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
