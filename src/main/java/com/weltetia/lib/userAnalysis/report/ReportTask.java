/*
 * Uploads one batch from ReportCache per run and chains further runs while events remain. A run
 * stops early, leaving the queue untouched, when the strategy's enabled value is 0 or privacy
 * consent is missing. Otherwise it takes up to the sender's batch size from the head and posts it.
 * It then schedules another ReportTask one second later if the queue is not empty. The batch is
 * kept in events so the response callback can put it back at the head through requeue.
 */
package com.weltetia.lib.userAnalysis.report;

import android.text.TextUtils;

import com.weltetia.lib.light_http_toolkit.http.ConnectFailException;
import com.weltetia.lib.light_http_toolkit.http.RequestCallback;
import com.weltetia.lib.userAnalysis.config.StrategyManager;
import com.weltetia.lib.userAnalysis.utils.BackgroundExecutor;
import com.weltetia.lib.userAnalysis.utils.Log;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportTask implements Runnable {
    
    /**
     * run sets this, so requeue can only restore a batch from an instance that has already run.
     */
    public JSONArray events;

    /**
     * 重排
     */
    public static void requeue(ReportTask task) {
        ReportCache reportCache = ReportCache.getInstance();
        // Iterating backwards with addFirst keeps the original order: batch [A, B, C] put back in
        // front of queue [D] gives [A, B, C, D].
        JSONArray datas = task.events;
        // 逆向迭代
        for (int i = datas.length() - 1; i >= 0; i--) {
            
            try {
                reportCache.cache.addFirst(datas.getJSONObject(i));
                Log.debug("add(all):" + datas.getJSONObject(i));
            }
            catch (JSONException e) {
                Log.exception("", e);
            }
        }
    }

    @Override
    public final void run() {
        // 当前策略是否允许上报
        if (StrategyManager.getInstance().config.enabled == 0) {
            Log.info("\u7b56\u7565\u91cc\u672a\u5f00\u542f\u6570\u636e\u4e0a\u62a5");
            return;
        }

        // 检查是否同意隐私协议
        if (!BaseInfo.isAgreedPrivacy()) {
            Log.info("isAgreedPrivacy=false");
            return;
        }

        // 每次拿一批出来批量上报
        ReportCache reportCache = ReportCache.getInstance();
        // Each request carries at most the sender's batch size (the configured one, 30 at most),
        // or fewer if the queue is shorter.
        int maxBatchSize = ReportSender.getInstance().maxBatchSize;
        // With 12 events queued and a batch size of 5, successive runs take 5, 5 and then 2, one
        // second apart through the chaining at the end.
        int batchSize = Math.min(maxBatchSize, reportCache.cache.size());
        JSONArray batch = new JSONArray();
        for (int i = 0; i < batchSize; i++) {
            batch.put(reportCache.cache.removeFirst());
        }

        events = batch;

        try {
            for (int i=0; i< events.length();i++) {
                Log.debug("===>" +  events.getJSONObject(i).toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        
        // This check comes after the removal loop, so an empty queue sends nothing and schedules
        // no further run.
        if (events.length() == 0) {
            Log.info("no data to report");
            return;
        }

        // 上报请求
        ReportSender sender = ReportSender.getInstance();
        RequestCallback cb = new RequestCallback() {

            @Override
            public final void onSuccess(String resultText) {
                try {
                    JSONObject obj = new JSONObject(resultText);
                    int code = obj.getInt("code");
                    String msg = obj.getString("msg");
                    // Only a code-2 response whose msg contains this fixed text puts the batch
                    // back; any other code drops it. A missing code or msg throws JSONException,
                    // which is logged and also drops the batch.
                    if (code == 2 && !TextUtils.isEmpty(msg) && msg.contains("\u4e0d\u80fd\u4e3a\u7a7a")) {
                        // requeue action
                        requeue(ReportTask.this);
                    }
                }
                catch (JSONException e) {
                    Log.e("fail to handle report response:".concat(String.valueOf(resultText)));
                }

            }

            @Override
            public final void a(Throwable t, String s) {
                // Only a MalformedURLException or ConnectFailException puts the batch back. Other
                // IOExceptions are logged by message and other throwables with their stack, and in
                // both cases the batch is lost.
                if (t instanceof IOException) {
                    if (t instanceof MalformedURLException || t instanceof ConnectFailException) {
                        // 地址错误或连接失败，数据放回队列
                        requeue(ReportTask.this);
                    }
                    Log.e(s);
                }
                else {
                    Log.exception(s, t);
                }
            }
        };

        // 上报
        sender.postReport(events, cb);

        // 判断队列里是否还有数据，有则再发起一次请求。
        ReportCache currentCache = ReportCache.getInstance();
        // This check runs right after posting, before any response. A batch put back once the
        // queue was empty waits for some later run to be sent.
        if (currentCache.cache.size() > 0) {
            BackgroundExecutor.getInstance().schedule(new ReportTask(),
                    1, TimeUnit.SECONDS);
        }
    }

}
