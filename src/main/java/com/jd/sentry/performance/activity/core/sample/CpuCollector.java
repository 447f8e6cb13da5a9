/*
 * Measures total and own-process CPU usage as whole percentages and writes them into a
 * PerformanceData. On Android O and later it runs "top -n 1" once and reads this process's CPU
 * column. On earlier versions it reads /proc/stat and /proc/<pid>/stat twice, 50 ms apart, and
 * computes rates from the tick deltas. The two snapshots live in static CpuStat objects shared by
 * all instances, and useFirst decides which one parseCpuStat fills, so parse calls must alternate.
 * Any failure leaves zeros in the returned CpuUsage.
 */
package com.jd.sentry.performance.activity.core.sample;

import android.os.Build;
import android.text.TextUtils;

import com.jd.sentry.performance.activity.report.PerformanceData;
import com.jd.sentry.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取cpu使用率的采集器
 */
public class CpuCollector extends AbstractSampler {

    //cpu使用率
    public class CpuUsage {
        /**
         * Both default to 0, which is what callers get whenever sampling fails.
         */
        public int cpuPercent;
        public int appPercent;

        @Override
        public String toString() {
            String str;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cpu", cpuPercent);
                jsonObject.put("app", appPercent);
                str = jsonObject.toString();
            } catch (JSONException e) {
                str = super.toString();
            }
            return str;
        }
    }

    public static class CpuStat {
        /**
         * Cumulative clock ticks from one snapshot. busy holds this process's user and system
         * time, including children that have been waited for.
         */
        long user, nice, system, idle, iowait, total, busy;

        private CpuStat() {
        }

        public void reset() {
            user = 0;
            nice = 0;
            system = 0;
            idle = 0;
            iowait = 0;
            total = 0;
            busy = 0;
        }

    }

    /**
     * Shared by all CpuCollector instances. parseCpuStat fills these objects in place and returns
     * them.
     */
    private static CpuStat firstStat = new CpuStat();
    private static CpuStat secondStat = new CpuStat();

    /**
     * When true, the next parseCpuStat fills firstStat; when false, it fills secondStat. Each
     * parse flips the flag.
     */
    private boolean useFirst = true;

    /**
     * 取得cpu占用率
     */
    private synchronized CpuUsage sampleCpuUsage() {

        CpuUsage ret = new CpuUsage();
        String cpuInfo, procInfo;
        CpuStat first, second;

        try {
            if (firstStat != null) {
                firstStat.reset();
            }
            if (secondStat != null) {
                secondStat.reset();
            }
            cpuInfo = readTotalCpuStat();
            procInfo = readProcessStat();
            // Forced to true so the first parse fills firstStat, even if an earlier run stopped
            // between its two parses.
            useFirst = true;
            first = parseCpuStat(cpuInfo, procInfo);
            if (first != null) {
                firstStat = first;
            }

            if (first == null) {
                return ret;
            }

            try {
                // Gives the kernel counters 50 ms to advance between the two snapshots.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            cpuInfo = readTotalCpuStat();
            procInfo = readProcessStat();
            second = parseCpuStat(cpuInfo, procInfo);
            if (second != null) {
                secondStat = second;
            }

            if (second == null) {
                return ret;
            }

            // Example: total delta 40, idle delta 30 and own busy delta 4 give cpuPercent
            // ceil(10/40*100) = 25 and appPercent ceil(4/40*100) = 10.
            long startIdle = second.idle - first.idle;
            long startCpu = second.total - first.total;
            double cpuRate = startCpu;
            long startCpuOwn = second.busy - first.busy;
            double cpuRateOwn = startCpuOwn;

            ret.cpuPercent = (int) Math.ceil((startCpu - startIdle) / cpuRate * 100);
            ret.appPercent = (int) Math.ceil(cpuRateOwn / cpuRate * 100);
        } catch (Exception e) {
            //如果上面的操作出了bug,则忽略它，不返回数据和影响apk
            if (Log.LOGSWITCH) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    private String readTotalCpuStat() {
        BufferedReader cpuReader = null;
        String cpuRate = null;
        try {
            // Only the first line is read, which is the aggregate cpu line summing all cores. An
            // empty file yields "", and an I/O error yields null; parseCpuStat treats both as
            // empty.
            cpuReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1024);
            cpuRate = cpuReader.readLine();

            if (cpuRate == null) {

                return "";
            }

        } catch (FileNotFoundException e) {
            if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY) {

                Log.d("/proc/stat not found");
            }
        } catch (IOException e) {
            if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY) {
                Log.d("open /proc/stat fail");
            }
        } finally {
            try {
                if (cpuReader != null) {

                    cpuReader.close();
                }
            } catch (IOException e1) {
                if (Log.LOGSWITCH) {

                    e1.printStackTrace();
                }
            }
        }
        return cpuRate;
    }


    private String readProcessStat() {
        BufferedReader pidReader = null;
        String pidRate = null;

        try {
            int mPid = android.os.Process.myPid();
            // Only this process's single stat line is read; here too, an empty file gives "" and a
            // failure gives null.
            pidReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + mPid + "/stat")), 1024);
            pidRate = pidReader.readLine();
            if (pidRate == null) {

                return "";
            }

        } catch (FileNotFoundException e) {

            if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY) {
                Log.d("my application /proc/mPid/stat not found");
            }
        } catch (IOException e) {

            if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY) {
                Log.d("my application /proc/mPid/stat open fail");
            }
        } finally {
            try {
                if (pidReader != null) {

                    pidReader.close();
                }
            } catch (IOException e1) {

                if (Log.LOGSWITCH) {
                    e1.printStackTrace();
                }
            }
        }

        return pidRate;
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU". For example,
     * "PID USER PR NI VIRT RES SHR S %CPU %MEM TIME+ ARGS" gives 8.
     */
    private int indexOfCpuColumn(String header) {
        if (header.contains("CPU")) {
            String[] cols = header.split("\\s+");
            for (int i = 0; i < cols.length; i++) {
                if (cols[i].contains("CPU")) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Lines are scanned in order: a header line updates the CPU column, and this process's row,
     * found by its leading pid, is read only after a header has been seen.
     */
    private CpuUsage sampleViaTop() {
        CpuUsage ret = new CpuUsage();
        Process process = null;
        try {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int indexOfCpu = -1;
            for (; ; ) {
                String str = reader.readLine();
                if (str == null) {
                    break;
                }

                str = str.trim();
                if (TextUtils.isEmpty(str)) {
                    continue;
                }

                int iCol = indexOfCpuColumn(str);
                if (iCol != -1) {
                    indexOfCpu = iCol;
                    continue;
                }

                if (str.startsWith(String.valueOf(android.os.Process.myPid()))) {
                    if (indexOfCpu != -1) {
                        String[] cols = str.split("\\s+");
                        if (cols.length <= indexOfCpu) {
                            continue;
                        }

                        String pcpu = cols[indexOfCpu];
                        if (pcpu.endsWith("%"))
                            pcpu = pcpu.substring(0, pcpu.lastIndexOf("%"));

                        // top shows the share of one core, so dividing by the core count gives the
                        // share of the whole device. For example, "12.5%" on 8 cores gives 1.5625,
                        // which rounds up to 2.
                        float pc = Float.parseFloat(pcpu);
                        int samples = Runtime.getRuntime().availableProcessors();
                        pc /= samples;
                        // This path never measures total CPU, so cpuTotalRate is always reported
                        // as 0 on Android O and later.
                        ret.cpuPercent = 0;
                        ret.appPercent = (int) Math.ceil(pc);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return ret;
    }

    /**
     * 解析 /proc/stat 与 /proc/[pid]/stat，得到 cpu 总时间、空闲时间和本进程占用时间
     */
    private CpuStat parseCpuStat(String cpuInfo, String procInfo) {
        if (TextUtils.isEmpty(cpuInfo)) {
            if (Log.LOGSWITCH && Log.LOGSWICTH_ACTIVITY) {
                Log.e("CpuCollector method prase cpuInfo is a null object reference");
            }
            return null;
        }

        // The aggregate line starts with "cpu" followed by two spaces, so splitting on single
        // spaces leaves an empty token at index 1. Index 2 onwards holds user, nice, system, idle,
        // iowait, irq and softirq.
        String[] cpuInfos = cpuInfo.split(" ");
        if (cpuInfos.length < 9) {
            return null;
        }

        // A null procInfo throws here; the catch in sampleCpuUsage turns that into a zero result.
        String[] pidInfos = procInfo.split(" ");
        if (pidInfos.length < 17) {
            return null;
        }

        if (useFirst) {
            firstStat.user = Long.parseLong(cpuInfos[2]);
            firstStat.nice = Long.parseLong(cpuInfos[3]);
            firstStat.system = Long.parseLong(cpuInfos[4]);
            firstStat.idle = Long.parseLong(cpuInfos[5]);
            firstStat.iowait = Long.parseLong(cpuInfos[6]);
            firstStat.total = firstStat.user + firstStat.nice + firstStat.system
                    + firstStat.idle + firstStat.iowait + Long.parseLong(cpuInfos[7])
                    + Long.parseLong(cpuInfos[8]);
            // In /proc/<pid>/stat, tokens 13 to 16 are utime, stime, cutime and cstime.
            firstStat.busy = Long.parseLong(pidInfos[13]) + Long.parseLong(pidInfos[14])
                    + Long.parseLong(pidInfos[15]) + Long.parseLong(pidInfos[16]);

            useFirst = false;
            return firstStat;
        } else {

            secondStat.user = Long.parseLong(cpuInfos[2]);
            secondStat.nice = Long.parseLong(cpuInfos[3]);
            secondStat.system = Long.parseLong(cpuInfos[4]);
            secondStat.idle = Long.parseLong(cpuInfos[5]);
            secondStat.iowait = Long.parseLong(cpuInfos[6]);
            secondStat.total = secondStat.user + secondStat.nice + secondStat.system
                    + secondStat.idle + secondStat.iowait + Long.parseLong(cpuInfos[7])
                    + Long.parseLong(cpuInfos[8]);
            secondStat.busy = Long.parseLong(pidInfos[13]) + Long.parseLong(pidInfos[14])
                    + Long.parseLong(pidInfos[15]) + Long.parseLong(pidInfos[16]);

            useFirst = true;
            return secondStat;
        }
    }


    @Override
    public void fillReport(PerformanceData report) {

        CpuUsage usage  ;
        // Chooses the sampling path by API level; neither path returns null, so both rates are
        // always written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            usage = sampleViaTop();
        } else {
            usage = sampleCpuUsage();
        }

        if (usage == null) {
            return;
        }
        report.cpuTotalRate = usage.cpuPercent;
        report.cpuAppRate = usage.appPercent;
    }

}
