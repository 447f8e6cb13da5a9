/*
 * Measures how long a React Native module takes to start, per module name, and posts one report
 * per start. startPerformance records the create time and heap use, then registers a ReactMarker
 * listener that stamps the JS bundle load start and end; drawView stamps the end of drawing.
 * startNetwork and endNetwork time requests for the module named in the current activity's intent.
 * reportData takes the record out, checks that its timestamps are in order and span at most 8000
 * ms, posts it, and then stopListen removes the listener and that module's cached data. The
 * recording methods and the listener callback all lock the singleton, so their map updates never
 * interleave.
 */
package com.weltetia.common.jdreactFramework.utils.performance;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.utils.AbstractJDReactInitialHelper;
import com.weltetia.common.jdreactFramework.utils.JLog;

import java.util.HashMap;

public class JDRNMarkManager {
    public static final String TAG = "JDReact_" + JDRNMarkManager.class.getSimpleName();
    /**
     * Lazily created singleton; getInstance is synchronized, so creation happens once.
     */
    private static volatile JDRNMarkManager sInstance = null;
    /**
     * Maps module name to functionID to a request that has started but not ended; endNetwork
     * removes the request's entry when it finishes.
     */
    private HashMap<String, HashMap<String, NetInfo>> netInfoCache;
    /**
     * Maps module name to the record being filled in; the drawing, marker and network recorders do
     * nothing for a module with no entry here.
     */
    private HashMap<String, RNPerformanceInfo> performanceCache;
    /**
     * Holds one marker listener per module, so startListen never registers a second one and
     * stopListen can find the one to remove.
     */
    private HashMap<String, ReactMarker.MarkerListener> listenerCache;

    private JDRNMarkManager() {
        if (performanceCache == null) {
            performanceCache = new HashMap<>();
            listenerCache = new HashMap<>();
            netInfoCache = new HashMap<>();
            return;
        }
        clearMonitorMap();
    }

    /**
     * Only ever sets the flag to true, so if the app is in the background at any recorded step,
     * reportData will not post the run.
     */
    private static void changeBgStatus(RNPerformanceInfo info) {
        // 1 means the app is in the background
        if (1 == JDReactHelper.getBackground()) {
            info.isBg = true;
        }
    }

    private void clearMonitorMap() {
        if (performanceCache != null && performanceCache.size() > 0) {
            performanceCache.clear();
        }
    }

    private void clearMonitorModule(String moduleName) {
        if (performanceCache != null && performanceCache.size() > 0) {
            if (performanceCache.containsKey(moduleName)) {
                performanceCache.remove(moduleName);
            }
        }
    }

    private boolean containModule(String moduleName) {
        if (performanceCache != null && performanceCache.size() > 0) {
            return performanceCache.containsKey(moduleName);
        }
        return false;
    }

    private String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static synchronized JDRNMarkManager getInstance() {
        if (sInstance == null) {
            sInstance = new JDRNMarkManager();
        }
        return sInstance;
    }

    /**
     * isCustom chooses between customDrawTime and endDrawTime; only the first call for each field
     * counts, because later calls find it already set; memAfter keeps the value from whichever of
     * the two was set last.
     */
    public synchronized void drawView(String moduleName, boolean isCustom) {
        if (performanceCache == null) {
            return;
        }
        RNPerformanceInfo info = performanceCache.get(moduleName);
        if (info == null) {
            return;
        }
        if (isCustom) {
            if (TextUtils.isEmpty(info.customDrawTime)) {
                changeBgStatus(info);
                info.customDrawTime = getCurrentTime();
                info.memAfter = getMemUsed();
                JLog.d(TAG, "drawView custom");
            }
        } else if (TextUtils.isEmpty(info.endDrawTime)) {
            changeBgStatus(info);
            info.endDrawTime = getCurrentTime();
            info.memAfter = getMemUsed();
            JLog.d(TAG, "drawView");
        }
    }

    /**
     * Removing the pending entry lets the same functionID be timed again; if the module's record
     * is already gone, the finished request is dropped.
     */
    public synchronized void endNetwork(String functionID, String errMsg, String errCode) {
        if (TextUtils.isEmpty(functionID)) {
            return;
        }

        // The module comes from the current activity, so start and end must both be called while
        // the same activity is open and not finishing.
        String moduleName = getModuleName();
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        HashMap<String, NetInfo> infoHashMap = netInfoCache.get(moduleName);
        if (infoHashMap == null) {
            return;
        }

        NetInfo info = infoHashMap.remove(functionID);
        if (info == null) {
            return;
        }

        RNPerformanceInfo performanceInfo = performanceCache.get(moduleName);
        if (performanceInfo == null) {
            return;
        }

        info.errMsg = errMsg;
        info.errCode = errCode;
        info.endTime = getCurrentTime();
        performanceInfo.addNetInfo(info);
    }

    /**
     * Used heap is total minus free, in bytes, as a decimal string; for example, 64 MB total with
     * 16 MB free gives "50331648". Any Throwable gives "0".
     */
    public String getMemUsed() {
        String tMemUsed = "";
        try {
            long totalMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            tMemUsed += totalMemory;
            if (!TextUtils.isEmpty(tMemUsed)) {
                return String.valueOf(totalMemory);
            }
        } catch (Throwable init) {
            return "0";
        }
        return tMemUsed;
    }

    /**
     * Returns null if there is no activity, the activity is finishing, or its intent has no
     * extras.
     */
    public String getModuleName() {
        Activity myActivity=AbstractJDReactInitialHelper.getCurrentMyActivity();
        if (myActivity == null || myActivity.isFinishing()) {
            return null;
        }
        Intent intent=myActivity.getIntent();
        if(intent!=null&&intent.getExtras()!=null){
            String moduleName = intent.getExtras().getString("modulename");
            return moduleName;
        }
        return null;
    }

    public synchronized void reportData(String moduleName) {
        if (performanceCache == null) {
            return;
        }

        JLog.d(TAG, "reportData start moduleName:" + moduleName);
        try {
            // The record is removed before it is validated, so a rejected run is also discarded
            // and never reported later.
            RNPerformanceInfo info = performanceCache.remove(moduleName);
            if (info == null) {
                return;
            }

            // The create, bundle-load start, bundle-load end and draw-end stamps are all required;
            // customDrawTime is optional.
            if (TextUtils.isEmpty(info.createTime) || TextUtils.isEmpty(info.endDrawTime) || TextUtils.isEmpty(info.startLoadTime) || TextUtils.isEmpty(info.endLoadTime)) {
                return;
            }

            long startTime = Long.parseLong(info.createTime);

            long loadStartTime = Long.parseLong(info.startLoadTime);
            long loadEndTime = Long.parseLong(info.endLoadTime);
            long drawEndTime = Long.parseLong(info.endDrawTime);

            // For example, created at 1000 and drawn at 4500 gives 3500, which passes; a draw end
            // at 9500 (8500 ms) or at the create time (0 ms) drops the run.
            long time = drawEndTime - startTime;
            if (time > 8000 || time <= 0) {
                // 不报错
                return;
            }

            // The order must be strict, so two steps that share a millisecond stop the post.
            if (startTime < loadStartTime && loadStartTime < loadEndTime && loadEndTime < drawEndTime && !info.isBg) {
                JDReactHelper.newInstance().postRNMonitorData(info.transform2HashMap());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // This runs even after the early returns above, so every call unregisters the listener
            // and clears the module's network data.
            stopListen(moduleName);
        }
    }

    /**
     * Has an effect only after startPerformance has created the module's record.
     */
    public synchronized void setModuleInfo(String moduleName, String moduleVersion, String type) {
        if(performanceCache==null){
            return;
        }
        RNPerformanceInfo info = performanceCache.get(moduleName);
        if (info == null) {
            return;
        }
        info.type = type;
        info.moduleVersion=moduleVersion;
        JLog.d(TAG,"setModuleInfo");
    }

    /**
     * 添加js相关的启动耗时统计监听
     */
    public synchronized boolean startListen(final String moduleName) {
        // When performance tracking is off for the module, startPerformance also creates no
        // record.
        boolean isOpen = JDReactHelper.newInstance().isOpenPerformance(moduleName);
        if (!isOpen) {
            return false;
        }
        if (listenerCache == null) {
            listenerCache = new HashMap<>();
        }
        ReactMarker.MarkerListener markerListener = listenerCache.get(moduleName);
        // A listener is already registered for this module, so the caller proceeds without adding
        // another.
        if (markerListener != null) {
            return true;
        }

        ReactMarker.MarkerListener listener = new ReactMarker.MarkerListener() {
            @Override
            public void logMarker(ReactMarkerConstants name, String tag, int instanceKey) {
                // Locks the same monitor as the synchronized methods, so marker updates do not
                // interleave with reportData or stopListen.
                synchronized (JDRNMarkManager.this) {
                if (TextUtils.isEmpty(moduleName) || performanceCache == null) {
                    JLog.d(TAG, "markerListener out");
                    return;
                }

                RNPerformanceInfo info = performanceCache.get(moduleName);
                if (info == null) {
                    return;
                }

                // Markers are not filtered by tag or instanceKey, so any bundle run while this
                // listener is registered stamps this module's record.
                switch (name) {
                    case RUN_JS_BUNDLE_START:
                        // js加载Bundle开始时间
                        JLog.d(TAG, "RUN_JS_BUNDLE_START");
                        // The first marker wins; repeated bundle runs do not move the load start.
                        if (TextUtils.isEmpty(info.startLoadTime)) {
                            changeBgStatus(info);
                            info.startLoadTime = getCurrentTime();
                        }
                        break;
                    case RUN_JS_BUNDLE_END:
                        // js加载Bundle结束时间
                        JLog.d(TAG, "RUN_JS_BUNDLE_END");
                        if (TextUtils.isEmpty(info.endLoadTime)) {
                            changeBgStatus(info);
                            info.endLoadTime = getCurrentTime();
                        }
                        break;
                    default:
                        break;
                }
                }
            }
        };
        // ReactMarker listeners are global and stay registered until stopListen removes them.
        ReactMarker.addListener(listener);
        listenerCache.put(moduleName, listener);

        return true;
    }

    public synchronized void startNetwork(String functionID) {
        if (TextUtils.isEmpty(functionID)) {
            return;
        }

        String moduleName = getModuleName();
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        RNPerformanceInfo performanceInfo = performanceCache.get(moduleName);
        if (performanceInfo == null) {
            return;
        }

        // Only finished requests count toward the limit of five, so more than five can be pending;
        // addNetInfo drops any beyond five.
        if (performanceInfo.isNetInfoFull()) {
            return;
        }

        HashMap<String, NetInfo> infoHashMap = netInfoCache.get(moduleName);
        if (infoHashMap == null) {
            infoHashMap = new HashMap<>();
            netInfoCache.put(moduleName, infoHashMap);
        }

        // Calling this again with a pending functionID keeps the original start time.
        NetInfo info = infoHashMap.get(functionID);
        if (info != null) {
            return;
        }

        info = new NetInfo();
        info.functionID = functionID;
        info.startTime = getCurrentTime();
        infoHashMap.put(functionID, info);
    }

    /**
     * 开始监听模块的启动耗时
     */
    public synchronized void startPerformance(String moduleName) {
        if (performanceCache == null) {
            return;
        }

        // A record left over from an earlier start is reported first; that also runs stopListen,
        // so a fresh listener is registered below.
        if (performanceCache.containsKey(moduleName)) {
            reportData(moduleName);
        }

        // Without a registered listener there is no record, so the other recorders ignore this
        // module.
        if (!startListen(moduleName)) {
            return;
        }

        RNPerformanceInfo info = new RNPerformanceInfo();
        info.moduleName = moduleName;
        info.createTime = getCurrentTime();
        info.memBefore = getMemUsed();
        performanceCache.put(moduleName, info);
        JLog.d(TAG, "startPerformance");
    }

    /**
     * 移除js相关的启动耗时统计监听
     */
    public synchronized void stopListen(String moduleName) {
        if (listenerCache != null) {
            ReactMarker.MarkerListener listener = listenerCache.remove(moduleName);
            if (listener != null) {
                ReactMarker.removeListener(listener);
            }
        }

        if (performanceCache != null) {
            performanceCache.remove(moduleName);
        }

        if (netInfoCache != null) {
            netInfoCache.remove(moduleName);
        }
    }
}
