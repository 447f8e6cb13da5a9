// Stand-in for the WeCom (WeChat Work) SDK (a vendor jar talking to the WeCom app, a host program): the API object.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(BaseMessage message);
}
