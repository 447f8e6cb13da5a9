/*
 * Holds SDK configuration as a shared string map and offers static accessors that reach the host
 * adapter through JDGuard.getAdapter(), and the guard object through the adapter's JDGuardConfig.
 * The accessors return null or a fixed default when the adapter, config or guard is missing, and
 * most of them swallow any Throwable. As a JRegularTask singleton, refreshConfig replaces
 * configMap with the guard's configs and records the update time. It then reschedules DLB, the
 * environment and static scanners, the Eva config and PolicyManager on the adapter's executor,
 * using periods read from the new map.
 */
package com.jd.security.jdguard.core;

import android.content.Context;
import android.text.TextUtils;

import com.jd.security.jdguard.JDGuard;
import com.jd.security.jdguard.JDGuardConfig;
import com.jd.security.jdguard.core.base.BaseAdapter;
import com.jd.security.jdguard.core.base.JRegularTask;
import com.jd.security.jdguard.core.base.interfaces.IJDGConfigs;
import com.jd.security.jdguard.core.base.interfaces.IMonitor;
import com.jd.security.jdguard.eva.DLB;
import com.jd.security.jdguard.eva.Eva;
import com.jd.security.jdguard.eva.conf.EvaConfig;
import com.jd.security.jdguard.eva.conf.PolicyManager;
import com.jd.security.jdguard.eva.scanner.env.EnvScanner;
import com.jd.security.jdguard.eva.scanner.sta.StaScanner;
import com.jd.security.jdguard.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class JConfig extends JRegularTask {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile JConfig instance;

    /**
     * refreshConfig replaces this map as a whole rather than editing it, so readers see whichever
     * map was current when they called getConfigMap.
     */
    public static Map<String, String> configMap = new ConcurrentHashMap<>();

    /**
     * Held true while refreshConfig runs, so overlapping calls do not refresh twice.
     */
    public AtomicBoolean updating = new AtomicBoolean(false);

    public JConfig() {
        super(60000L, 60);
    }


    /**
     * Walks from adapter to JDGuardConfig to guard and returns null at the first missing link;
     * every guard-based helper below depends on this.
     */
    public static JDGuardConfig.IJDGuard getGuard() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            JDGuardConfig config = adapter.getJDGuardConfig();
            if (config != null) {
                return config.getGuard();
            }
        }
        return null;
    }

    public static String getGuardValue() {
        JDGuardConfig.IJDGuard guard = getGuard();
        if (guard != null) {
            try {
                return guard.getValue();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    public static String getGuardExtraValue() {
        JDGuardConfig.IJDGuard guard = getGuard();
        if (guard != null) {
            try {
                return guard.getExtraValue();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Once a guard exists, its first override replaces def even when that override is null. def
     * survives only when there is no guard or the call throws. overrideWithSecond and
     * overrideWithThird follow the same rule.
     */
    public static String overrideWithFirst(String def) {
        JDGuardConfig.IJDGuard guard = getGuard();
        if (guard != null) {
            try {
                def = guard.getFirstOverride();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return def;
    }

    public static String overrideWithSecond(String def) {
        JDGuardConfig.IJDGuard guard = getGuard();
        if (guard != null) {
            try {
                def = guard.getSecondOverride();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return def;
    }

    /**
     * True only when the "enable" value is exactly "0"; a missing value or any other value gives
     * false.
     */
    public static boolean isEnabled() {
        String e = getConfigValue("enable");
        if (!TextUtils.isEmpty(e)) {
            return "0".equals(e);
        }
        return false;
    }

    /**
     * Returns true at once when isEnabled holds. Otherwise "0" gives true, any other non-empty
     * value gives false, and an absent value defaults to true. For example, enable="1" and
     * srvTk="2" yield false.
     */
    public static boolean isSrvTokenEnabled() {
        if (isEnabled()) {
            return true;
        }
        String e = getConfigValue("srvTk");
        if (!TextUtils.isEmpty(e)) {
            return "0".equals(e);
        }
        return true;
    }

    /**
     * Makes the same decision as isSrvTokenEnabled, but keyed on "timeline".
     */
    public static boolean isTimelineEnabled() {
        if (isEnabled()) {
            return true;
        }
        String e = getConfigValue("timeline");
        if (!TextUtils.isEmpty(e)) {
            return "0".equals(e);
        }
        return true;
    }

    public static String overrideWithThird(String def) {
        JDGuardConfig.IJDGuard guard = getGuard();
        if (guard != null) {
            try {
                def = guard.getThirdOverride();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return def;
    }

    public static JDGuardConfig.IXTime getXTime() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            JDGuardConfig config = adapter.getJDGuardConfig();
            if (config != null) {
                return config.getXTime();
            }
        }
        return null;
    }

    /**
     * Delegates to the adapter and returns null when there is no adapter or the adapter throws.
     */
    public static String processBytes(byte[] rawData, long t1, int len) {
        JDGAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.processBytes(rawData, t1, len);
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    public static String convertBytes(byte[] rawData) {
        JDGAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.convertBytes(rawData);
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    /**
     * Does nothing without a guard, and a report that fails is dropped silently.
     */
    public static void reportToGuard(HashMap<String, String> attributes, String key, String value, int status) {
        JDGuardConfig.IJDGuard guard = getGuard();
        if (guard != null) {
            try {
                guard.report(attributes, key, value, status);
            } catch (Throwable tr) {
                // ignore
            }
        }
    }

    /**
     * This call is not wrapped in try, so an exception from the adapter reaches the caller; the
     * same holds for getAppContext and getScheduledExecutor.
     */
    public static IMonitor getMonitor() {
        JDGAdapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getMonitor();
        }
        return null;
    }

    public static String getAppKey() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.getAppKey();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    public static String getAdapterInfo() {
        JDGAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.getInfo();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    public static String getAdapterValue() {
        JDGAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.getValue();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    public static boolean isAdapterEnabled() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.isEnabled();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return false;
    }

    public static Context getAppContext() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getContext();
        }
        return null;
    }

    /**
     * Looked up on every call rather than cached, so all accessors follow whichever adapter
     * JDGuard currently holds.
     */
    public static JDGAdapter getAdapter() {
        return JDGuard.getAdapter();
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.getExecutor();
        }
        return null;
    }

    public static String getPicName() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.getPicName();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    public static String getSecName() {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                return adapter.getSecName();
            } catch (Throwable tr) {
                // ignore
            }
        }
        return null;
    }

    /**
     * The defaults apply until a refresh stores a usable value; for example, with no
     * "loopPeriodDlb" key this returns 300.
     */
    public static int getLoopPeriodDlb() {
        return getConfigInt("loopPeriodDlb", 300);
    }

    public static int getLoopPeriodConfig() {
        return getConfigInt("loopPeriodConfig", 300);
    }

    public static int getLoopPeriodPlc() {
        return getConfigInt("loopPeriodPlc", 60);
    }

    public static int getLoopPeriodScan() {
        return getConfigInt("loopPeriodScan", 300);
    }

    public static int getConfigInt(String key, int defaultValue) {
        return parseConfigInt(key, defaultValue);
    }

    /**
     * Returns the default unless the value is non-empty and passes CommonUtils.isDigitsOnly.
     */
    public static int parseConfigInt(String key, int defaultValue) {
        String v = getConfigValue(key);
        if (!TextUtils.isEmpty(v) && CommonUtils.isDigitsOnly(v)) {
            // For example, "120" gives 120. A digit string beyond int range makes Integer.parseInt
            // throw NumberFormatException, which propagates to the caller.
            return Integer.parseInt(v);
        }
        return defaultValue;
    }

    /**
     * An empty key, a null or empty map, a missing key and an empty value all give null, so
     * callers fall back to their defaults; exceptions from the map are swallowed as well.
     */
    public static String getConfigValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Map<String, String> map = getConfigMap();
            if (map != null && !map.isEmpty()) {
                if (map.containsKey(key)) {
                    String value = map.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        } catch (Throwable tr) {
            // ignore
        }
        return null;
    }

    /**
     * Double-checked locking takes the lock only while instance is still null, and the inner check
     * stops two racing threads from each creating an instance.
     */
    public static JConfig getInstance() {
        if (instance == null) {
            synchronized (JConfig.class) {
                if (instance == null) {
                    instance = new JConfig();
                }
            }
        }
        return instance;
    }

    public static Map<String, String> getConfigMap() {
        return configMap;
    }

    @Override
    public long adjustDelay(long delay) {
        return delay;
    }

    @Override
    public String getTimestampKey() {
        return "jconf_plc_update_l_ts";
    }

    @Override
    public boolean shouldStop() {
        return false;
    }

    @Override
    public void refreshConfig() {
        // Only the caller that flips updating from false to true performs the refresh; concurrent
        // callers return at once without waiting.
        if (updating.compareAndSet(false, true)) {
            IJDGConfigs guard = getGuard();
            if (guard != null) {
                try {
                    // If getConfigs throws, the old map, the timestamp and the schedules all stay
                    // as they were. If it returns null, getConfigValue treats the map as empty and
                    // every getter uses its default.
                    configMap = guard.getConfigs();
                    saveUpdateTime(System.currentTimeMillis());
                    // The periods are read after the new map is installed, so fresh values take
                    // effect at once. A Throwable from any schedule call skips the schedule calls
                    // after it.
                    DLB.getInstance().schedule(getScheduledExecutor(), getLoopPeriodDlb());
                    EnvScanner.getInstance().schedule(getScheduledExecutor(), getLoopPeriodScan());
                    StaScanner.getInstance().schedule(getScheduledExecutor(), getLoopPeriodScan());
                    ((EvaConfig) Eva.getInstance().getEvaConfig()).schedule(getScheduledExecutor(), getLoopPeriodConfig());
                    PolicyManager.getInstance().schedule(getScheduledExecutor(), getLoopPeriodPlc());
                } catch (Throwable tr) {
                    // ignore
                }
            }
            // Reset outside the try, so a failed refresh does not block later refreshes.
            updating.set(false);
        }
    }
}
