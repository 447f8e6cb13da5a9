package com.weltetia.lib.userAnalysis.report;

import com.weltetia.lib.light_http_toolkit.http.RequestCallback;
import com.weltetia.lib.userAnalysis.utils.Log;

/**
 * 上报结果回调
 */
public final class ReportSender$1 implements RequestCallback {
    public final ReportSender sender;

    public ReportSender$1(ReportSender sender) {
        this.sender = sender;
    }

    @Override
    public final void onSuccess(String s) {
    }

    /**
     * Failures are only logged and success does nothing, so a batch sent with this callback is
     * never put back in the queue.
     */
    @Override
    public final void a(Throwable t, String s) {
        Log.exception(s, t);
    }

}
