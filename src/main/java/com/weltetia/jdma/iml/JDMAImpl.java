/*
 * Turns event beans into JSON reports and posts them. send checks whether reporting is allowed,
 * runs a one-time init, updates the current page on page-view beans, fills pin and the rollback
 * flag, then hands the POST to ThreadPoolManager2. The POST is fire-and-forget: the response code
 * is only logged. Static fields here (sContext, the current PV, rollBack, oaid) are shared with
 * the rest of the SDK.
 */
package com.weltetia.jdma.iml;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.R;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.NetworkUtil;
import com.weltetia.jdma.device.PreferenceStore;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.device.ThreadPoolManager2;
import com.weltetia.jdma.minterface.BaseEventBean;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 埋点SDK实现：组装日志并上报到埋点服务器
 * 服务器地址是设置项：SP(jd_ma_sdk)中的 jdma_server_url，缺省取字符串资源 jdma_server_url
 */
public class JDMAImpl {

    private static final String TAG = "JDMA_Impl";
    /**
     * Public key for the server-URL override that getServerUrl reads from PreferenceStore.
     */
    public static final String KEY_SERVER_URL = "jdma_server_url";
    private static final String KEY_OPEN_COUNT = "jdma_open_count";

    /**
     * When this is set, it supplies the pin for beans that arrive without one.
     */
    public static MaInitCommonInfo sMaInitCommonInfo;
    /**
     * ensureInit sets this to the application context. It stays null until the first send is
     * accepted.
     */
    public static volatile Context sContext;
    public static final SessionManager sessionManager = new SessionManager();
    /**
     * These are updated on the calling thread for each page-view bean, before its report is
     * queued.
     */
    public static volatile String commonCurrentPvId = "";
    public static volatile String commonCurrentPvName = "";
    public static String jdTagRefClickSpm = "";
    public static String jdTagRefClickBizType = "";
    /**
     * Written into every bean as "1" or "0" when it is sent.
     */
    public static volatile boolean rollBack = false;
    /**
     * Added to the payload map only when it is non-empty. It is never set on the bean.
     */
    public static volatile String oaid = "";

    private static volatile String unpl = "";
    private static volatile String jdv = "";

    public static String getJdv() {
        return jdv;
    }

    public static String getUnpl() {
        return unpl;
    }

    /**
     * unpl 取自联盟，jdv 记下这次访问的联盟来源：unpl|gunm|gpst
     */
    public static void updateUnpl(String unplValue, String gunm, String gpst) {
        unpl = unplValue == null ? "" : unplValue;
        // A null part becomes "" and both separators are always present. For example, ("u", null,
        // "p") gives unpl "u" and jdv "u||p".
        jdv = unpl + "|" + (gunm == null ? "" : gunm) + "|" + (gpst == null ? "" : gpst);
    }

    /**
     * 首次上报时初始化：启动次数加一，开启新会话
     */
    private static synchronized void ensureInit(Context context) {
        // The method is synchronized and checks this flag, so only the first call made while
        // initialized is false does the work.
        if (SdkState.initialized) {
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        // The count is persisted before the session starts. For example, a stored 4 becomes 5 and
        // starts the session with 5.
        int openCount = store.getInt(KEY_OPEN_COUNT, 0) + 1;
        store.putInt(KEY_OPEN_COUNT, openCount);
        sessionManager.start(openCount);
        // The network type is read once here. Later calls to send do not refresh it.
        SdkState.netType = NetworkUtil.getNetworkType(context);
        sContext = context;
        // The flag is set last, so if a step above throws, it stays false and the next send tries
        // again.
        SdkState.initialized = true;
    }

    public static String getServerUrl(Context context) {
        String url = PreferenceStore.getInstance(context).getString(KEY_SERVER_URL, "");
        // A missing or empty stored value falls back to the string resource.
        return TextUtils.isEmpty(url) ? context.getString(R.string.jdma_server_url) : url;
    }

    /**
     * 组装一条日志并在后台上报，返回是否交给了上报线程
     */
    public static boolean send(Context context, BaseEventBean bean) {
        // Returns false and has no side effects when the context or bean is null, the SDK is
        // disabled, or SwitchConfig has stopped reporting.
        if (context == null || bean == null || SdkState.disabled
                || SwitchConfig.getInstance().isReportStopped()) {
            return false;
        }
        final Context appContext = context.getApplicationContext();
        ensureInit(appContext);
        // For page-view beans only, nextSeq runs first and then the current page id and name are
        // replaced.
        if (bean instanceof PvInterfaceParam) {
            sessionManager.nextSeq();
            commonCurrentPvId = bean.page_id;
            commonCurrentPvName = ((PvInterfaceParam) bean).page_name;
        }
        // This changes the caller's bean. A pin the caller already set is kept.
        if (sMaInitCommonInfo != null && TextUtils.isEmpty(bean.pin)) {
            bean.pin = sMaInitCommonInfo.getPin();
        }
        // This overwrites any value the caller put in ma_is_rollback.
        bean.ma_is_rollback = rollBack ? "1" : "0";
        final Map<String, String> data = bean.toMap();
        if (!TextUtils.isEmpty(oaid)) {
            data.put("oaid", oaid);
        }
        // The URL is resolved on the calling thread, so a change to the override after this point
        // does not affect this report.
        final String url = getServerUrl(appContext);
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Serialisation to JSON happens on the pool thread.
                post(url, new JSONObject(data).toString());
            }
        });
        // true only means the report was queued. Delivery is not confirmed.
        return true;
    }

    /**
     * Posts the body once with no retry. Both the response code and any failure are only logged,
     * and the response body is not read.
     */
    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is written as UTF-8, to match the charset in the Content-Type header.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code waits for the server's reply. Its value is only used for
            // the log line.
            int code = connection.getResponseCode();
            LogUtil.d(TAG, "report " + code + " " + body);
        } catch (Exception e) {
            LogUtil.e(TAG, "report failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
