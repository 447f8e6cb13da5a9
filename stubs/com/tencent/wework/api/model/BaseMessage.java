// Stand-in for the WeCom (WeChat Work) SDK (a vendor jar talking to the WeCom app, a host program): a message to share.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    public boolean checkMessage() {
        return appPkg != null && appId != null && agentId != null;
    }
}
