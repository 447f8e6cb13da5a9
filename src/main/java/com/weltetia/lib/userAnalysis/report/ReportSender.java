/*
 * Sends batches of events to the stats service and owns the shared request machinery. The
 * constructor builds the RequestFactory, used here and by ConfigFetcher. It also builds a Handler
 * on the looper obtained from RequestThread, which ConfigFetcher uses for its repeated fetches.
 * postReport wraps a batch with app key, user id and a timestamp. scheduleFlush keeps at most one
 * pending ReportTask on the BackgroundExecutor.
 */
package com.weltetia.lib.userAnalysis.report;

import android.os.Handler;

import com.weltetia.lib.light_http_toolkit.LightHttpToolkit;
import com.weltetia.lib.light_http_toolkit.http.RequestCallback;
import com.weltetia.lib.light_http_toolkit.http.RequestFactory;
import com.weltetia.lib.light_http_toolkit.http.RequestThread;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.lib.userAnalysis.UserAnalysis;
import com.weltetia.lib.userAnalysis.utils.BackgroundExecutor;
import com.weltetia.lib.userAnalysis.utils.Log;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class ReportSender {
    public static ReportSender instance = null;

    public static ReportSender getInstance() {
        if (instance == null) {
            synchronized (ReportSender.class) {
                if (instance == null) {
                    instance = new ReportSender();
                }
            }
        }
        return instance;
    }

    /**
     *  http发送器
    */
    public final RequestFactory requestFactory;

    /**
     *  批量发数据时，单次最大发送条数，默认5条
    */
    public int maxBatchSize = 5;

    /**
     * The ReportTask scheduled by scheduleFlush, kept so the next call can cancel it.
     */
    public ScheduledFuture<?> flushFuture = null;

    public Handler handler;

    public ReportSender() {
        // The batch size is capped at 30: a configured 50 gives 30, a configured 10 gives 10.
        maxBatchSize = Math.min(30, UserAnalysis.getInstance().getMaxBatchSize());

        handler = new Handler(RequestThread.b().getLooper());

        requestFactory = LightHttpToolkit.e()
                .b("stats-api")
                .h("YOUR_APP_SECRET")
                .e(UserAnalysis.getInstance().getHttpEnvironment())
                .d("1")
                .c(1)
                .g("2.1.4")
                .f(new Logger(Log.logConfig)
                        .k("LightHttp")
                        .i("UserAnalysis"))
                .a();
    }

    /**
     * The events go out under "datas" in the order given. If a put fails, the exception is dropped
     * and the body is sent with the fields set so far.
     */
    public final void postReport(JSONArray events, RequestCallback cb) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("appKey", UserAnalysis.getInstance().getAppKey());
            obj.put("userId", UserAnalysis.getInstance().getUserId());
            obj.put("reportTs", System.currentTimeMillis());
            obj.put("datas", events);
        }
        catch (JSONException ignored) {
        }
        requestFactory.a()
                .y("statsReport")
                .w(obj.toString())
                .q(cb)
                .c();
    }

    /**
     * 取消已排定的上报，1秒后重新发起上报
     */
    public final void scheduleFlush() {
        // cancel(false) stops only a ReportTask that has not started; a running one finishes. Each
        // call within the second moves the upload another second later.
        if (flushFuture != null) {
            flushFuture.cancel(false);
            flushFuture = null;
        }
        flushFuture = BackgroundExecutor.getInstance().schedule(new ReportTask(),
                1000,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 上报结果回调
     */
    public static final class LoggingReportCallback implements RequestCallback {
        public final ReportSender sender;

        public LoggingReportCallback(ReportSender sender) {
            this.sender = sender;
        }

        @Override
        public final void onSuccess(String s) {
        }

        @Override
        public final void a(Throwable t, String s) {
            // Failures are only logged; this callback puts nothing back into the queue.
            Log.exception(s, t);
        }

    }
}
