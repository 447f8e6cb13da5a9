// Stand-in for the WeChat OpenSDK (an AAR talking to the WeChat app, a host program): a shared image, by path.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
