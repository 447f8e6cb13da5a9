/*
 * Runnable scheduled by DeviceTokenRegister after a failed send. It logs the channel's current
 * retry count and asks the manager to refresh the token for that register's channel id.
 */
package com.jd.push.register;

import com.jd.push.JDPushManagerInner;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.LogUtils;

final class DeviceTokenRetryTask implements Runnable {
    private final DeviceTokenRegister outer;
    private final PushChannel channel;

    public DeviceTokenRetryTask(DeviceTokenRegister outer, PushChannel channel) {
        this.outer = outer;
        this.channel = channel;
    }

    @Override
    public void run() {
        LogUtils.getInstance().e("DT", "第" + channel.getRetryRegisterDtTimes() + "次重试注册DT,model:" + outer.channelId);
        JDPushManagerInner.refreshDt(outer.context, outer.channelId);
    }
}
