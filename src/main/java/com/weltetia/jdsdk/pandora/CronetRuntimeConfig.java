/*
 * Reads the engine's switches and lists from the "JdCronet"/"businessTask" mobile config and uses
 * them to decide, per request, whether a JDRequest gets the Cronet library type and whether it is
 * forced to PP. configureRequest is the main entry: it checks the global enable switch, extracts
 * the host, then applies a functionId blacklist, the force-PP list, the failure threshold, the
 * full-enable flag and the whitelists. Whitelists are loaded lazily into shared static sets and
 * kept once non-empty, while scalar switches are re-read on every call.
 */
package com.weltetia.jdsdk.pandora;

import android.text.TextUtils;

import com.android.volley.LibType;
import com.jd.framework.json.JDJSON;
import com.jd.framework.network.request.JDRequest;
import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.config.InternalConfiguration;
import com.weltetia.jdsdk.network.toolbox.AirEarlyWarning;
import com.weltetia.jdsdk.utils.NetworkSharePreferenceUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CronetRuntimeConfig {

    //请求异常次数
    public static volatile AtomicInteger failCount = new AtomicInteger(0);

    public static final HashSet<String> functionIdWhitelist = new HashSet<>();
    public static final HashSet<String> hostWhitelist = new HashSet<>();
    public static final HashSet<String> forcePpWhitelist = new HashSet<>();
    public static final HashSet<String> perfHostWhitelist = new HashSet<>();
    /**
     * Becomes true only when the loaded functionId whitelist is non-empty, so an empty result
     * makes the next call retry the load.
     */
    private static volatile boolean functionIdWhitelistLoaded = false;

    public static AtomicBoolean ppDebugMode = new AtomicBoolean(false);
    /**
     * Starts true so the first isPpDebugMode call reads the preference, and later calls reuse the
     * cached value.
     */
    public static AtomicBoolean debugModePending = new AtomicBoolean(true);

    //是否允许降级h2
    public static boolean isH2DowngradeAllowed() {
        String flag = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
            "businessTask", "allow_downgrade_h2", "1");
        return TextUtils.equals(flag, "1");
    }
    //性能数据上报开关
    public static boolean isPerfReportEnabled() {
        String flag = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
            "businessTask", "perf_data_report", "0");
        return TextUtils.equals(flag, "1");
    }

    public static boolean isSetTimeoutEnabled() {
        String flag = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
                "businessTask", "enable_set_timeout", "1");
        return TextUtils.equals(flag, "1");
    }


    //获取最大失败阈值
    public static int getMaxFailThreshold() {
        String threshold = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
            "businessTask", "max_fail_threshold", "3");
        // Default "3"; a non-numeric config value makes parseInt throw NumberFormatException to
        // the caller.
        return Integer.parseInt(threshold);
    }

    //获取强制走pp的白名单（接口名或域名）
    public static Set<String> getForcePpWhitelist() {
        // Double-checked lazy load: the outer check skips locking once the set is filled, and the
        // inner one stops two threads from both adding. An empty config list leaves the set empty,
        // so the config is re-read on every call, and a non-empty set is never refreshed.
        if (forcePpWhitelist.isEmpty()) {
            synchronized (forcePpWhitelist) {
                if (forcePpWhitelist.isEmpty()) {
                    List<String> list = JDJSON.parseArray(JDHttpTookit.getEngine().getRuntimeConfigImpl()
                        .getDataFromMobileConfig("JdCronet", "businessTask", "force_pp_wl", "[]"), String.class);
                    if (list != null && !list.isEmpty()) {
                        forcePpWhitelist.addAll(list);
                    }
                }
            }
        }
        return forcePpWhitelist;
    }

    //获取固定域名的白名单（整个域名使用引擎）
    public static Set<String> getHostWhitelist() {
        if (hostWhitelist.isEmpty()) {
            synchronized (hostWhitelist) {
                if (hostWhitelist.isEmpty()) {
                    List<String> list = JDJSON.parseArray(JDHttpTookit.getEngine().getRuntimeConfigImpl()
                        .getDataFromMobileConfig("JdCronet", "businessTask",
                            "host_wl", "[]"), String.class);
                    if (list != null && !list.isEmpty()) {
                        hostWhitelist.addAll(list);
                    }
                }
            }
        }
        return hostWhitelist;


    }

    public static List<String> getNoDegradeExceptionList() {
        String jsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
            "businessTask", "no_degrade_exception_list", "[]");
        // Any parse failure yields a new empty list instead of propagating.
        try {
            return JDJSON.parseArray(jsonString, String.class);
        } catch (Exception ex) {
            //ignore
        }
        return new ArrayList<>();
    }


    public static List<String> getNoDegradeExceptionListPerRequest() {
        String jsonString = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
                "businessTask", "no_degrade_exception_list_per_request", "[]");
        try {
            return JDJSON.parseArray(jsonString, String.class);
        } catch (Exception ex) {
            //ignore
        }
        return new ArrayList<>();
    }

    //性能数据上报的域名白名单
    public static Set<String> getPerfHostWhitelist() {
        if (perfHostWhitelist.isEmpty()) {
            synchronized (perfHostWhitelist) {
                if (perfHostWhitelist.isEmpty()) {
                    List<String> list = JDJSON.parseArray(JDHttpTookit.getEngine().getRuntimeConfigImpl()
                            .getDataFromMobileConfig("JdCronet", "businessTask",
                                    "perf_host_wl", "[]"), String.class);
                    if (list != null && !list.isEmpty()) {
                        perfHostWhitelist.addAll(list);
                    }
                }
            }
        }
        return perfHostWhitelist;
    }

    public static Set<String> getFunctionIdWhitelist() {
        if (!functionIdWhitelistLoaded) {
            synchronized (functionIdWhitelist) {
                // Entries come from two sources: functionId_wl directly, and functionId_category
                // mapped to function IDs through getFunctionIdViaCategory. For example, if both
                // are empty, the loaded flag stays false and the next call locks and reloads.
                if (functionIdWhitelist.isEmpty()) {
                    List<String> list = JDJSON.parseArray(JDHttpTookit.getEngine().getRuntimeConfigImpl()
                        .getDataFromMobileConfig("JdCronet", "businessTask",
                            "functionId_wl", "[]"), String.class);
                    if (list != null && !list.isEmpty()) {
                        functionIdWhitelist.addAll(list);
                    }

                    List<String> categoryList = JDJSON.parseArray(JDHttpTookit.getEngine().getRuntimeConfigImpl()
                        .getDataFromMobileConfig("JdCronet", "businessTask",
                            "functionId_category", "[]"), String.class);
                    List<String> functionIdList = JDHttpTookit.getEngine().getRuntimeConfigImpl().getFunctionIdViaCategory(categoryList);
                    if (functionIdList != null && !functionIdList.isEmpty()) {
                        functionIdWhitelist.addAll(functionIdList);
                    }
                    functionIdWhitelistLoaded = !functionIdWhitelist.isEmpty();
                }
            }
        }
        return functionIdWhitelist;
    }
    //引擎模块总开关
    public static boolean isEnabled() {
        String enableFlag = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
            "businessTask", "enable", "");

        // A missing or empty enable value counts as disabled and raises warning state 2. Any
        // non-empty value clears that state, but only exactly "1" enables the engine.
        if(TextUtils.isEmpty(enableFlag)){
            enableFlag = "0";
            AirEarlyWarning.getInstance().setWarningState(2,true);
        }else{
            AirEarlyWarning.getInstance().setWarningState(2,false);
        }
        return TextUtils.equals(enableFlag, "1");
    }



    public static boolean isPpDebugMode() {
        // getAndSet(false) lets exactly one call read the preference. A concurrent caller that
        // loses the race can return the initial false before the set below runs.
        if (debugModePending.getAndSet(false)) {
            boolean flag = NetworkSharePreferenceUtil.getBoolean("pp_debug_mode", false);
            ppDebugMode.set(flag);
        }
        return ppDebugMode.get();
    }


    public static boolean isPerfHostUrl(String url){

        if(!isPerfReportEnabled()){
            return false;
        }

        if(TextUtils.isEmpty(url)){
            return false;
        }
        try {
            // Matches the URL's host exactly, without the port; a malformed URL prints its stack
            // trace and returns false.
            URL u = new URL(url);
            String host = u.getHost();
            return getPerfHostWhitelist().contains(host);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return false;
    }

    public static boolean shouldUseCronet(String host, String functionId) {
        if (TextUtils.isEmpty(functionId)) {
            return false;
        }

        if(!isPerfReportEnabled()){
            return false;
        }

        //仅对uniform生效
        if(TextUtils.equals(host, InternalConfiguration.UNIFORM_HOST)){
            String full_enable_flag = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
                    "businessTask", "full_enable", "0");
            if(TextUtils.equals(full_enable_flag, "1")){
                return true;
            }
            //接口白名单
            return getFunctionIdWhitelist().contains(functionId);
        }
        return false;
    }

    public static void configureRequest(JDRequest request, String url,String functionId) {
        if (!isEnabled()) {
            return;
        }
        // If the URL fails to parse, host stays "" and the request takes the non-uniform branch,
        // where "" is looked up in the host lists.
        String host = "";
        try {
            URL u = new URL(url);
            host = u.getHost();
        } catch (Exception ignored) {
        }

        //仍然采用接口名来决策
        if(TextUtils.equals(host, InternalConfiguration.UNIFORM_HOST)){
            if (TextUtils.isEmpty(functionId)) {
                return;
            }
            //接口黑名单
            List<String> functionIdBl = JDJSON.parseArray(JDHttpTookit.getEngine().getRuntimeConfigImpl()
                    .getDataFromMobileConfig("JdCronet", "businessTask", "functionId_bl", "[]"), String.class);
            if (functionIdBl != null && !functionIdBl.isEmpty()) {
                if(functionIdBl.contains(functionId)){
                    return;
                }
            }
            // Force-PP entries bypass the failure threshold and are still tagged after failCount
            // exceeds the limit.
            if(getForcePpWhitelist().contains(functionId)){
                request.setForcePP(true);
                request.setNetLibType(LibType.type_cronet);
            }else{
                //接口异常超过最大阈值，直接忽略
                int threshold = getMaxFailThreshold();
                // The comparison is strictly greater: with the default threshold 3, a count of 3
                // still routes and a count of 4 stops routing.
                if(failCount.get() > threshold) {
                    return;
                }
                String full_enable_flag = JDHttpTookit.getEngine().getRuntimeConfigImpl().getDataFromMobileConfig("JdCronet",
                        "businessTask", "full_enable", "0");
                // full_enable "1" routes every non-blacklisted functionId on the uniform host
                // without consulting the whitelist.
                if(TextUtils.equals(full_enable_flag, "1")){
                    request.setNetLibType(LibType.type_cronet);
                    return;
                }
                //接口白名单走引擎
                if(getFunctionIdWhitelist().contains(functionId)){
                    request.setNetLibType(LibType.type_cronet);
                    return;
                }
            }
        }else{
            // Off the uniform host, the force-PP set is matched by host, so that one set holds
            // both functionIds and hosts.
            if(getForcePpWhitelist().contains(host)){
                request.setForcePP(true);
                request.setNetLibType(LibType.type_cronet);
            }else{
                //接口异常超过最大阈值，直接忽略
                int threshold = getMaxFailThreshold();
                if(failCount.get() > threshold) {
                    return;
                }
                //域名白名单单独设置为引擎
                if(getHostWhitelist().contains(host))
                {
                    // A request that matches nothing keeps whatever library type it already had.
                    request.setNetLibType(LibType.type_cronet);
                }
            }
        }
    }
}
