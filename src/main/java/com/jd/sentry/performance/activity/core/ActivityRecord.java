/*
 * Holds one activity's performance data: a PerformanceData report, a traceId, lifecycle timestamps
 * in ActivityTimes, and a resume gap. The constructor is private, so records come from
 * ActivityRecordFactory.create, which fills in times and report up front. ActivityTimes derives
 * startup cost, stay time and traffic cost from its stamps, returning -1 when a needed stamp is
 * missing or the difference is not positive.
 */
package com.jd.sentry.performance.activity.core;

import com.jd.sentry.performance.activity.report.PerformanceData;
import com.jd.sentry.util.IdUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRecord {
    private ActivityRecord() {

    }

    public String activityName;

    // 性能数据
    public PerformanceData report;

    public long createTime;

    public long resumeGap;

    /**
     * A new id is generated once per record, when the record is constructed.
     */
    public String traceId = IdUtil.generate();

    /**
     * Examples: a stamp of 1000 sets createTime to 1000 and the gap to 0; 1500 then raises the gap
     * to 500; 1300 leaves it at 500. A createTime of 0 means unset, so a real stamp of 0 would be
     * treated as the first call.
     */
    public void recordResumeTime(long stamp) {

        if (createTime == 0) {

            createTime = stamp;
            resumeGap = 0;
        } else {
            long interval = stamp - createTime;
            if (resumeGap < interval)
                resumeGap = interval;
        }
    }


    // 时间信息
    public ActivityTimes times;

    // 获取时间信息
    public ActivityTimes getTimes() {
        // The factory already sets times, so this branch only matters if times is later set to
        // null.
        if (times == null) {
            times = new ActivityTimes();
        }
        return times;
    }

    /**
     * This is an inner, non-static class, so it needs an enclosing record, created as record.new
     * ActivityTimes().
     */
    public class ActivityTimes {
        public long beginDrawTime;

        public long endDrawTime;

        public boolean drawFinished;

        public long onCreateTime;

        public long onResumeTime;

        public long flowStartTime;

        public long flowEndTime;

        //进入时间
        public long startTime;

        public long endTime;

        /**
         * Integer division by 1024. For example, a delta of 8192 gives 8, and a delta of 1000
         * gives 0.
         */
        public long getTrafficFlowCost() {

            if (flowEndTime <= 0 || flowStartTime <= 0)
                return -1;
            long cost = flowEndTime - flowStartTime;
            if (cost < 0)
                return -1;
            return cost / 1024;
        }


        // 启动耗时
        public long getStartUpCost() {

            // The fallbacks are written back into the fields, so after the first call,
            // onCreateTime and onResumeTime count as draw stamps. For example, onCreateTime 5000
            // and onResumeTime 5400 with no draw stamps give 400.
            if (beginDrawTime == 0) {
                beginDrawTime = onCreateTime;
            }
            if (endDrawTime == 0) {
                endDrawTime = onResumeTime;
            }
            long finishTime = endDrawTime;
            long cost = finishTime - beginDrawTime;
            if (cost <= 0 || beginDrawTime <= 0)
                return -1;
            return cost;
        }

        // 驻留时间
        public long getStayTime() {

            // Start and end come from SystemClock.elapsedRealtime in milliseconds, so the result
            // is in whole seconds. For example, 5500 to 65000 gives 59.
            if (endTime <= 0 || startTime <= 0)
                return -1;

            long cost = endTime - startTime;
            if (cost <= 0)
                return -1;
            return cost / 1000;
        }

        @Override
        public String toString() {
            String str;
            try {
                JSONObject jsonObject = new JSONObject();
                String comment = "CommonDataEntity{" +
                        "beginDrawTimeStamp=" + beginDrawTime +
                        ", endDrawTimeStamp=" + endDrawTime +
                        ", traceDrawFinish=" + drawFinished +
                        ", onCreateTimeStamp=" + onCreateTime +
                        ", onResumeTimeStamp=" + onResumeTime +
                        ", startFlowStamp=" + flowStartTime +
                        ", endFlowStamp=" + flowEndTime +
                        ", startTimestamp=" + startTime +
                        ", endTimestamp=" + endTime +
                        '}';

                jsonObject.put("", comment);
                // Building this string calls getStartUpCost, which can write the draw-stamp
                // fields, so logging can change the record's state.
                jsonObject.put("startUpTimeCost", getStartUpCost());
                jsonObject.put("trafficFlowCost", getTrafficFlowCost());
                jsonObject.put("stayTime", getStayTime());
                str = jsonObject.toString();
            } catch (JSONException e) {
                str = super.toString();
            }

            return str;
        }
    }

    public static class ActivityRecordFactory {
        public static ActivityRecord create() {
            ActivityRecord record = new ActivityRecord();
            record.times = record.new ActivityTimes();
            record.report = new PerformanceData();
            return record;
        }
    }
}
