// Stand-in for the WeCom (WeChat Work) SDK (a vendor jar talking to the WeCom app, a host program): an image file message.
package com.tencent.wework.api.model;

public class WWMediaImage extends BaseMessage {
    public String fileName;
    public String filePath;

    public boolean checkMessage() {
        return super.checkMessage() && filePath != null && new java.io.File(filePath).isFile();
    }
}
