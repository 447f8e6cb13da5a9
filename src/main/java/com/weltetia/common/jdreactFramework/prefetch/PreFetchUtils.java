/*
 * Starts HTTP requests ahead of time for a module and parks each one in a static map keyed by
 * function id, so a later caller can collect the result whichever of the two arrives first.
 * preloadFetch reads the module's prefetch config on a new thread and builds a PreFetch with host,
 * method and parameters, filling "$name" placeholders from the launch options. It then passes the
 * PreFetch to fetchWithPre, which configures and starts the request. The HTTP callbacks and
 * handlePreLoadFetch share the map under one lock: a result that arrives first is stored on the
 * entry, and callbacks that arrive first are stored and invoked when the result lands.
 */
package com.weltetia.common.jdreactFramework.prefetch;

import android.app.Activity;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.jdreactFramework.JDCallback;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;
import com.weltetia.common.jdreactFramework.preload.JDReactModuleEntity;
import com.weltetia.common.jdreactFramework.utils.JLog;
import com.weltetia.common.jdreactFramework.utils.ReactModuleAvailabilityUtils;

import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 预拉接口工具类
 */
public class PreFetchUtils {
    private static String TAG = "JDReact_" + PreFetchUtils.class.getSimpleName();
    /**
     * One entry per function id, registered just before the request starts and removed once a
     * result reaches callbacks or setup throws; an entry whose result is stored but never
     * collected stays here.
     */
    private static final ConcurrentHashMap<String, PreFetch> fetchCache = new ConcurrentHashMap<>();

    /**
     * Guards the read-then-update of an entry's fields between the HTTP callbacks and
     * handlePreLoadFetch; the concurrent map alone does not make those compound steps atomic.
     */
    private static ReentrantLock lock = new ReentrantLock();
    /**
     * Passed to the fail callback when the success callback throws while receiving a response.
     */
    private static final int NORMAL_ERROR_CODE = -1;

    public static synchronized void fetchWithPre(final PreFetch pre, Activity activity) {
        final String functionId = pre.functionId;

        // Drops any stored entry of an earlier prefetch with the same id before the new one is set
        // up.
        fetchCache.remove(functionId);
        String host = pre.host;
        final String method = pre.method;
        JDJSONObject realParam = pre.realParam;
        String fetchParam = pre.fetchParam;
        // With no id nothing is started and there is nothing for handlePreLoadFetch to find.
        if (TextUtils.isEmpty(functionId)) {
            return;
        }
        if (TextUtils.isEmpty(fetchParam)) {
            // A missing fetchParam becomes an empty object, so every flag read from it below falls
            // back to its default.
            fetchParam = "{}";
        }

        try {
            final JSONObject paramObj = new JSONObject(fetchParam);
            JDReactHttpSetting setting = JDReactHelper.newInstance().getHttpSetting();
            // The host is applied only when one is given; otherwise the setting keeps what
            // getHttpSetting returned.
            if(!TextUtils.isEmpty(host)){
                if(!TextUtils.isEmpty(functionId)){
                    setting.setFunctionId(functionId);
                    setting.setHost(host);
                }else{
                    setting.setUrl(host);
                }
            }
            if (realParam != null) {
                setting.setJsonParams(realParam);
            }

            // Any method other than exactly "post" means GET; preloadFetch lower-cases the
            // configured method, so "POST" also matches.
            if (!"post".equals(method)) {
                setting.setPost(false);
            }
            final boolean usehttpError = paramObj.has("usehttpError") ? paramObj.optBoolean("usehttpError") : false;
            final boolean useHttpResHeader = paramObj.has("useHttpResHeader") ? paramObj.optBoolean("useHttpResHeader") : false;
            setting.setUseHttps(pre.useHttps);
            setting.setUseFastJsonParser(true);
            // The user is notified only when hiddenHttpToast is the string "0"; optString gives an
            // empty string for a missing key, so absence suppresses it.
            if ("0".equals(paramObj.optString("hiddenHttpToast"))) {
                setting.setNotifyUser(true);
            } else {
                setting.setNotifyUser(false);
            }
            setting.setUseHttpResHeader(useHttpResHeader);

            setting.setListener(new JDReactHttpSetting.HttpCallbackDelegate() {
                @Override
                public void onEnd(JDJSONObject response) {
                    lock.lock();
                    PreFetch cache = fetchCache.get(functionId);
                    // No entry means nobody is waiting for this function id any more, so the
                    // response is dropped.
                    if (cache == null) {
                        lock.unlock();
                        return;
                    }
                    final JDCallback success = cache.successCallBack;
                    // No caller has asked yet: the response is parked on the entry for
                    // handlePreLoadFetch to deliver later.
                    if (success == null) {
                        cache.response = response;
                        lock.unlock();
                        return;
                    }
                    JLog.d(TAG, "Http onEnd");
                    try {
                        // If the success callback throws, the caller still gets an answer through
                        // the fail callback with -1.
                        success.invoke(response.toString());
                    } catch (Exception e) {
                        JLog.e(TAG, e);
                        JDCallback fail = cache.failCallBack;
                        if (fail != null) {
                            fail.invoke(NORMAL_ERROR_CODE);
                        }
                    }
                    // Removed after delivery, so a later handlePreLoadFetch for this id returns
                    // false.
                    fetchCache.remove(functionId);
                    lock.unlock();
                }

                @Override
                public void onError(JDReactHttpSetting.JDHttpError error) {
                    lock.lock();
                    PreFetch cache = fetchCache.get(functionId);
                    if (cache == null) {
                        lock.unlock();
                        return;
                    }
                    final JDCallback fail = cache.failCallBack;
                    if (fail == null) {
                        // A null error is replaced by an empty JDHttpError because
                        // handlePreLoadFetch treats a non-null httpError as the sign that the
                        // request failed.
                        cache.httpError = error == null ? new JDReactHttpSetting.JDHttpError() : error;
                        lock.unlock();
                        return;
                    }
                    if (error != null) {
                        JLog.d(TAG, "Http onError");
                        // With usehttpError set, a non-empty errorMsg such as "timeout" is passed
                        // instead of the code; an empty message falls back to errorCode.
                        if (usehttpError) {
                            if (!TextUtils.isEmpty(error.errorMsg)) {
                                fail.invoke(error.errorMsg);
                            } else {
                                fail.invoke(error.errorCode);
                            }
                        } else {
                            fail.invoke(error.errorCode);
                        }
                    } else {
                        fail.invoke("HttpError empty");
                    }
                    fetchCache.remove(functionId);
                    lock.unlock();
                }
            });
            setting.setEffect(0);
            // Registered before startToload so the callbacks find the entry even if the request
            // completes at once.
            fetchCache.put(functionId, pre);
            setting.startToload();

        } catch (Exception e) {
            // On any setup failure the entry is removed, so handlePreLoadFetch returns false for
            // this id.
            fetchCache.remove(functionId);
            JLog.e(TAG, e);
        }
    }

    /**
     * 预拉处理
     */
    public static boolean handlePreLoadFetch(String functionId, boolean useHttpError, JDCallback successCallBack, JDCallback failCallBack) {

        // Returns true when a prefetch for functionId is registered, delivering a stored response
        // or error now or attaching the callbacks for later; returns false when none exists.
        lock.lock();
        PreFetch cache = TextUtils.isEmpty(functionId) ? null : fetchCache.get(functionId);
        // 已经在预拉接口列表中
        if (cache != null) {
            // A stored response wins over a stored error; only one of them is set, by whichever
            // HTTP callback ran.
            if (cache.response != null) {
                JLog.d(TAG, "Http onEnd");
                try {
                    successCallBack.invoke(cache.response.toString());
                } catch (Exception e) {
                    JLog.e(TAG, e);
                    failCallBack.invoke(NORMAL_ERROR_CODE);
                }
                fetchCache.remove(functionId);
            } else {
                JDReactHttpSetting.JDHttpError error = cache.httpError;
                if (error != null) {
                    JLog.d(TAG, "Http onError");
                    // Here the caller's useHttpError decides between errorMsg and errorCode, not
                    // the flag from the fetch parameters.
                    if (useHttpError) {
                        if (!TextUtils.isEmpty(error.errorMsg)) {
                            failCallBack.invoke(error.errorMsg);
                        } else {
                            failCallBack.invoke(error.errorCode);
                        }
                    } else {
                        failCallBack.invoke(error.errorCode);
                    }
                    fetchCache.remove(functionId);
                } else {
                    // No result yet: the callbacks are stored and onEnd or onError invokes them,
                    // and a second call replaces earlier callbacks.
                    cache.failCallBack = failCallBack;
                    cache.successCallBack = successCallBack;
                }
            }
            lock.unlock();
            return true;
        }
        lock.unlock();
        return false;
    }

    /**
     * 预拉接口
     */
    public static void preloadFetch(final JDReactModuleEntity entity, final Activity activity) {
        // Does nothing when prefetching is globally disabled or there is no module entity.
        if (!JDReactHelper.newInstance().isPreFetch() || entity == null) {
            return;
        }
        // in work thread
        new Thread() {
            public void run() {
                String moduleName = entity.getmBundleName();
                // Prefetch config is looked up by bundle name; an empty result means the module
                // has no prefetch configured.
                String fetch = ReactModuleAvailabilityUtils.getPreFetchInfo(moduleName);
                if (TextUtils.isEmpty(fetch)) {
                    return;
                } else {
                    try {
                        JSONObject preFetch = new JSONObject(fetch);
                        String preReqUrl = preFetch.optString("preReqUrl");
                        String reqParam = preFetch.optString("reqParam");
                        PreFetch preCache = new PreFetch();
                        preCache.functionId = preFetch.optString("preReqName");
                        preCache.method = preFetch.optString("reqMethod").toLowerCase();
                        // Without a URL the request goes to the virtual host registered under
                        // "defaultPreFetch", always over HTTPS.
                        if (TextUtils.isEmpty(preReqUrl)) {
                            preCache.host = JDReactHelper.newInstance().getVirtualHost("defaultPreFetch");
                            preCache.useHttps = true;
                        } else {
                            URL preUrl = new URL(preReqUrl);
                            // With no function id the whole URL serves as host; with one, only the
                            // host name is kept and the path is dropped. A URL whose protocol is
                            // https sets useHttps true, and any other protocol sets it false.
                            if (TextUtils.isEmpty(preCache.functionId)) {
                                preCache.host = preReqUrl;
                            } else {
                                preCache.host = preUrl.getHost();
                            }
                            preCache.useHttps = "https".equalsIgnoreCase(preUrl.getProtocol());
                        }
                        if (!TextUtils.isEmpty(reqParam)) {
                            JSONObject jsonParam = new JSONObject(reqParam);
                            Iterator<String> it = jsonParam.keys();
                            BaseBundle bundle = entity.getmLaunchOptions();
                            JDJSONObject realParam = new JDJSONObject();
                            while (it.hasNext()) {
                                String key = it.next();
                                String value = jsonParam.optString(key);
                                // Text after the first "$" names a launch option, so "$sku" reads
                                // option "sku". A missing option leaves the key out, and a value
                                // without "$" is copied as a string.
                                int index = value.indexOf("$");
                                if (index != -1) {
                                    Object thisValue = bundle.get(value.substring(index + 1));
                                    if (thisValue != null) {
                                        realParam.put(key, thisValue);
                                    }
                                } else {
                                    realParam.put(key, value);
                                }
                            }
                            preCache.realParam = realParam;
                        }
                        // The request is configured and started on this worker thread.
                        PreFetchUtils.fetchWithPre(preCache, activity);
                    } catch (Exception e) {
                        // Bad JSON or a malformed URL abandons the prefetch without registering
                        // any entry.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
