/*
 * Estimates network quality from per-request results: handleSuccessRequestMetrics and
 * handleFailedRequestMetrics push samples onto the front of metricsQueue and then schedule
 * computeNetworkState on a background executor. That computation drops samples older than two
 * minutes and weights the rest by exponential time decay. From those weights it takes a success
 * rate and a running trend of its changes, and it picks BAD or GOOD from the rate, the trend, or a
 * weighted 75th-percentile httpRtt. Queue changes and recomputation hold the metricsQueue lock. A
 * connectivity receiver registered by the constructor clears all state and sets OFFLINE when the
 * network is lost, and sets UNKNOWN when it returns.
 */
package com.weltetia.jdsdk.nqe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.toolbox.GlobalExecutorService;
import com.weltetia.jdsdk.utils.NetUtils;
import com.weltetia.sdk.oklog.OKLog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;

/**
 * 计算方法：
 * <p>
 * 1、取最近2分钟内的请求，按时间衰减加权算出成功率
 * <p>
 * 2、成功率小于0.9时，成功率持续上升（累计变化量大于0.2）算为good，否则算为bad
 * <p>
 * 3、成功率不小于0.9时，统计成功请求的加权p75 httpRtt，大于1220ms算为bad，否则算为good
 * <p>
 * 注册广播监听网络变化，网络不可用时置为offline并清空统计数据，网络恢复时置为unknown。
 */
public class NetworkQualityDetector {
    /**
     * These three rate fields are static, so every detector instance shares them, and resetMetrics
     * on any instance zeroes them.
     */
    public static double prevSuccessRate = 0;
    public static double lastSuccessRate = 0;
    public static double successRateTrend = 0.0;
    /**
     * -1 means no computation has completed since construction or the last reset, which switches
     * shouldCompute to its first-run rule.
     */
    public long lastComputeTime = -1;
    /**
     * Queue size when the last computation completed, after pruning; shouldCompute measures growth
     * from it.
     */
    public int metricsCountAtLastCompute = 0;
    public double successRate;

    public double httpRttWeighted;

    /**
     * Holds the newest sample first, because both handlers use addFirst, and also serves as the
     * lock for all detector state.
     */
    public final Deque<NQEMetrics> metricsQueue = new ArrayDeque<>();

    public int networkState = NetworkQualityType.UNKNOWN;

    public final double decayFactor;

    public interface NetworkQualityType {
        int UNKNOWN = 0;
        int OFFLINE = 1;
        int BAD = 2;
        int GOOD = 3;
    }

    /**
     * Comparison orders by httpRtt ascending. Failed samples keep httpRtt 0, so they sort first.
     */
    public static class NQEMetrics implements Comparable<NQEMetrics> {
        public long httpRtt;
        public long tcpRtt;
        public long occurTime;
        public boolean success;
        public double weight;

        @Override
        public int compareTo(NQEMetrics o) {
            return Long.compare(this.httpRtt, o.httpRtt);
        }
    }

    public NetworkQualityDetector() {
        this.decayFactor = calculateDecayFactor();
        registerConnectivityReceiver();
    }

    /**
     * Throwables are swallowed so that a failed computation never surfaces through the executor
     * task.
     */
    public void scheduleCompute() {
        GlobalExecutorService.lightExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    computeNetworkState();
                } catch (Throwable ignored) {

                }
            }
        });
    }

    public void computeNetworkState() {
        synchronized (metricsQueue) {
            long startTime = System.currentTimeMillis();
            // Throttles work so that not every reported request triggers a full pass over the
            // queue.
            if (!shouldCompute()) {
                if (OKLog.D) {
                    OKLog.d("NetworkQualityDetector","不满足计算条件，等待下次时机");
                }
                return;
            }
            double totalWeight = 0.0;
            long currentTime = System.currentTimeMillis();
            Iterator<NQEMetrics> iterator = metricsQueue.iterator();
            while (iterator.hasNext()) {
                NQEMetrics metrics = iterator.next();
                long timeDifference = currentTime - metrics.occurTime;

                // Samples more than 120000 ms (two minutes) old are removed here, so pruning only
                // happens when shouldCompute has passed.
                if (timeDifference > 120_000) {
                    iterator.remove();
                    continue;
                }

                double weight = calculateDecayWeight(currentTime, metrics.occurTime);
                metrics.weight = weight;
                totalWeight += weight;
            }
            // Returning here leaves lastComputeTime unchanged, so the next report may retry at
            // once.
            if (metricsQueue.size() < 5) {
                if (OKLog.D) {
                    OKLog.d("NetworkQualityDetector","发现此时可计算的请求数量少于5条，等待下次计算");
                }
                return;
            }
            successRate = calculateSuccessRate(totalWeight);
            lastSuccessRate = successRate;
            // The trend only changes when both rates are positive. Example: prev 0.70, now 0.80,
            // trend 0.15 gives diff 0.10 in the same direction, so the trend becomes 0.25. With a
            // trend of -0.05 it restarts at 0.10. A diff under 0.01 in size is added whatever its
            // sign.
            if (successRate > 0 && prevSuccessRate > 0) { // 新旧成功率均有效时更新变化趋势
                double diffValue = (successRate - prevSuccessRate);
                prevSuccessRate = successRate;
                if (Math.abs(diffValue) < 0.01) { // 视为连续的两次相同计算
                    successRateTrend += diffValue;
                } else if (Math.abs(diffValue) > 1) {
                    successRateTrend = 0.0;
                } else if (diffValue > 0 && successRateTrend > 0) { // 变化方向不变,叠加
                    successRateTrend += diffValue;
                } else if (diffValue < 0 && successRateTrend < 0) { // 变化方向不变,叠加
                    successRateTrend += diffValue;
                } else {
                    successRateTrend = diffValue;
                }
            } else {
                successRateTrend = 0.0;
                prevSuccessRate = successRate;
            }

            // Example: rate 0.85 with trend 0.25 gives GOOD. This branch does not refresh
            // httpRttWeighted, so the log shows the previous value.
            if (successRate < 0.9) {

                if (successRateTrend > 0.2) {
                    this.networkState = NetworkQualityType.GOOD;
                } else {
                    this.networkState = NetworkQualityType.BAD;
                }
                if (OKLog.D) {
                    OKLog.d("NetworkQualityDetector","本次计算网络状态为-> " + getNetworkStateName()
                            + "\n httpRtt加权中值为: " + this.httpRttWeighted
                            + "ms\n 成功率为: " + successRate
                            + "\n 计算一次耗时: " + (System.currentTimeMillis() - startTime)
                            + "ms");
                }
                lastComputeTime = System.currentTimeMillis();
                metricsCountAtLastCompute = metricsQueue.size();
                return;
            } else {
                // 记录加权的时延
                double httpRttGood = calculateHttpRtt(totalWeight);
                // A weighted p75 above 1220 ms counts as BAD even when almost every request
                // succeeds.
                if (httpRttGood > 1220) {
                    this.networkState = NetworkQualityType.BAD;
                } else {
                    this.networkState = NetworkQualityType.GOOD;
                }
                this.httpRttWeighted = httpRttGood;

                if (OKLog.D) {
                    OKLog.d("NetworkQualityDetector","本次计算网络状态为-> " + getNetworkStateName()
                            + "\n httpRtt加权中值为: " + this.httpRttWeighted
                            + "ms\n 成功率为: " + successRate
                            + "\n 计算一次耗时: " + (System.currentTimeMillis() - startTime)
                            + "ms");
                }
                lastComputeTime = System.currentTimeMillis();
                metricsCountAtLastCompute = metricsQueue.size();
                return;
            }
        }
    }

    /**
     * Reads the weights that computeNetworkState assigned in its pruning loop, so it must run
     * after that loop. It returns -1 when there is no weight.
     */
    public double calculateSuccessRate(double totalWeight) {
        if (totalWeight <= 0) {
            return -1;
        }
        double successfulRequestsWeight = 0.0;
        for (NQEMetrics metrics : metricsQueue) {
            if (metrics.success) {
                successfulRequestsWeight += metrics.weight;
            }
        }
        return successfulRequestsWeight / totalWeight;
    }

    /**
     * Example: the last computation ran at 10 s with 8 samples. At 25 s with 14 samples, 14 - 8 =
     * 6 > 5, so it returns true before the 30 s timer has passed.
     */
    public final boolean shouldCompute() {
        if (lastComputeTime == -1) { // 还没计算过
            return metricsQueue.size() >= 5;
        }
        long now = System.currentTimeMillis();
        int size = metricsQueue.size();
        return now - lastComputeTime > 30_000 || size - metricsCountAtLastCompute > 5;
    }

    /**
     * Example with the 60-second factor: a sample 30 s old weighs 0.3^0.5 ≈ 0.548, one 60 s old
     * weighs 0.3, and one 120 s old weighs 0.09.
     */
    public double calculateDecayWeight(long now, long occurTime) {
        long timeDifference = now - occurTime;
        double timeDifferenceInSeconds = timeDifference / 1000.0;
        double weight = Math.pow(decayFactor, timeDifferenceInSeconds);
        return weight;
    }

    public String getNetworkStateName() {
        switch (networkState) {
            case NetworkQualityType.OFFLINE:
                return "Offline";
            case NetworkQualityType.BAD:
                return "Bad";
            case NetworkQualityType.GOOD:
                return "Good";
            case NetworkQualityType.UNKNOWN:
                return "Unknown";
            default:
                return "";
        }
    }

    // 每秒的衰减系数，权重每60秒衰减为原来的0.3
    public double calculateDecayFactor() {
        double decayProportion = 60d;
        // The 60th root of 0.3 is about 0.9801 per second, so 60 one-second steps multiply to 0.3.
        double decayFactor = Math.pow(0.3, 1 / decayProportion);
        return decayFactor;
    }

    /**
     * The target is 75% of the total weight, failures included, but only successful samples add to
     * the sum. Example: four successes of weight 1 with rtt 100, 200, 300 and 400 give a target of
     * 3, which is reached at 300. If the target is never reached, the largest httpRtt is returned.
     */
    public double calculateHttpRtt(double totalWeight) {
        ArrayList<NQEMetrics> requestDatas = new ArrayList<>(this.metricsQueue);
        if (requestDatas.isEmpty()) {
            return -1;
        }

        // Sorting a copy keeps the queue in newest-first order.
        Collections.sort(requestDatas);
        double cumulativeWeight = 0;
        double halfWeight = 75 / 100.0 * totalWeight;

        for (int i = 0; i < requestDatas.size(); i++) {
            NQEMetrics requestData = requestDatas.get(i);
            if (requestData.success) {
                cumulativeWeight += requestData.weight;
                if (cumulativeWeight >= halfWeight) {
                    return requestData.httpRtt;
                }
            }
        }

        return requestDatas.get(requestDatas.size() - 1).httpRtt;
    }

    /**
     * 处理失败请求
     */
    public void handleFailedRequestMetrics(Exception exception, long occurTime) {
        if (OKLog.D) {
            OKLog.d("NetworkQualityDetector", "handleFailedRequestMetrics exception: " + exception + ",occurTime: " + occurTime);
        }
        // While OFFLINE all reports are dropped; only the connectivity receiver moves the state
        // out of OFFLINE.
        if (networkState == NetworkQualityType.OFFLINE) {
            return;
        }
        synchronized (metricsQueue) {
            NQEMetrics requestData = new NQEMetrics();
            requestData.success = false;
            requestData.occurTime = occurTime;
            metricsQueue.addFirst(requestData);
        }
        scheduleCompute();
    }

    /**
     * 处理成功请求
     */
    public void handleSuccessRequestMetrics(long httpRtt, long tcpRtt, long occurTime) {
        if (OKLog.D) {
            OKLog.d("NetworkQualityDetector", "handleSuccessRequestMetrics httpRtt: " + httpRtt + ",tcpRtt: " + tcpRtt + ",occurTime: " + occurTime);
        }
        if (networkState == NetworkQualityType.OFFLINE) {
            return;
        }
        // An RTT outside 10..300000 ms becomes 0. A sample is kept when either RTT is valid, so a
        // kept success may carry httpRtt 0 and sort first in the percentile.
        if (httpRtt < 10 || httpRtt > 300_000) {
            httpRtt = 0;
        }
        if (tcpRtt < 10 || tcpRtt > 300_000) {
            tcpRtt = 0;
        }
        // value波动 不记录
        if (httpRtt == 0 && tcpRtt == 0) {
            return;
        }
        synchronized (metricsQueue) {
            NQEMetrics requestData = new NQEMetrics();
            requestData.httpRtt = httpRtt;
            requestData.tcpRtt = tcpRtt;
            requestData.success = true;
            requestData.occurTime = occurTime;
            metricsQueue.addFirst(requestData);
        }
        scheduleCompute();
    }

    /**
     * The receiver is registered on the application context from JDHttpTookit, so the engine must
     * already be initialised when a detector is constructed.
     */
    public final void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver networkChangeReceiver = new NetworkChangeReceiver();
        // 注册BroadcastReceiver
        JDHttpTookit.getEngine().getApplicationContext().registerReceiver(networkChangeReceiver, filter);
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting OFFLINE and clearing the samples happen under the lock, so a running
            // computation cannot interleave with the reset. The nested lock in resetMetrics is
            // reentrant.
            if (!NetUtils.isNetworkAvailable()) {
                synchronized (metricsQueue) {
                    networkState = NetworkQualityType.OFFLINE;
                    resetMetrics();
                }
                if (OKLog.D) {
                    OKLog.d("NetworkQualityDetector","收到广播-本次计算网络状态为-> " + getNetworkStateName());
                }
            } else {
                // Only the state is changed when the network returns. The queue is already empty
                // from the offline reset, so five new samples are needed before a real state is
                // computed.
                networkState = NetworkQualityType.UNKNOWN;
            }
        }
    }

    /**
     * Returns the detector to its freshly constructed state, including the shared static rate
     * fields, so the next computation uses the first-run rule again.
     */
    public final void resetMetrics() {
        synchronized (metricsQueue) {
            metricsQueue.clear();
            lastComputeTime = -1;
            metricsCountAtLastCompute = 0;
            successRate = 0;
            httpRttWeighted = 0;
            prevSuccessRate = 0;
            lastSuccessRate = 0;
            successRateTrend = 0;
        }
    }
}
