package com.jd.push.register;

import com.jd.push.common.util.LogUtils;

/**
 * Runnable that logs and calls send again on the given reporter. It does the same as the inline
 * retry task in send.
 */
final class OpenMessageReporter$2 implements Runnable {
    public final OpenMessageReporter val$reporter;

    public OpenMessageReporter$2(OpenMessageReporter reporter) {
        this.val$reporter = reporter;
    }

    @Override
    public final void run() {
        LogUtils.getInstance().d(OpenMessageReporter.TAG, "重试上报打开消息");
        this.val$reporter.send();
    }
}
