/*
 * Builds a device-environment report as one nested JSON object and sends it to a server. scan
 * first starts the observers the policy switches on, then calls each add*Info method in turn. Each
 * of those methods writes one numbered top-level section into the body, and every section except
 * "0" is gated by the policy. Inside a section each field holds its value, "JNOP" when its switch
 * is off, "JEN" when the value is empty, or "JEPE" when reading it threw. onScanResult and
 * onSsoRegister drive sendRequest, which throttles by the policy interval and uses the shared
 * scanning flag so only one request is in flight. The Netty callbacks clear that flag through
 * resetState, handleResponse or finishWithError, while wifiToken, hookedMethods, umid and srvTk
 * persist on the instance across scans.
 */
package com.jd.security.jdguard.eva.scanner.env;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiSsid;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.jd.android.sdk.coreinfo.CoreInfo;
import com.jd.android.sdk.coreinfo.util.Supplier;
import com.jd.security.ccc.CcInvokeCallback;
import com.jd.security.ccc.CcManager;
import com.jd.security.jdguard.JDGuardConfig;
import com.jd.security.jdguard.core.JConfig;
import com.jd.security.jdguard.core.base.JID;
import com.jd.security.jdguard.core.base.interfaces.IBridgeProxy;
import com.jd.security.jdguard.core.base.interfaces.IPolicy;
import com.jd.security.jdguard.core.base.interfaces.ISSO;
import com.jd.security.jdguard.core.base.interfaces.ISrvTk;
import com.jd.security.jdguard.core.base.interfaces.IUmid;
import com.jd.security.jdguard.eva.Umid;
import com.jd.security.jdguard.eva.conf.EnvPolicy;
import com.jd.security.jdguard.eva.net.Netty;
import com.jd.security.jdguard.eva.scanner.BaseEvaScanner;
import com.jd.security.jdguard.eva.scanner.SrvTk;
import com.jd.security.jdguard.utils.CommonUtils;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.File;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the scanner that BaseEvaScanner drives (createBody, scan, serialize, onScanResult)
 * and as the ISSO listener that SSOReceiver calls back. The inherited params field supplies the
 * policy, the executor and the bridge proxy used by the sending path.
 */
public class EnvScanner extends BaseEvaScanner implements ISSO {
    /**
     * Holds the last token returned by proxy.getWifiToken. addProxyInfo reuses it while it is
     * non-empty and still inside the cache window, and because it lives on the instance it carries
     * over from one scan to the next.
     */
    public String wifiToken;
    /**
     * umid and srvTk stay null when Umid.isReady(false) is false at construction. Every use below
     * checks for null first, so in that case the umid callbacks and the server-token handling
     * simply do nothing.
     */
    public IUmid umid;
    public ISrvTk srvTk;
    /**
     * True while a network request is in flight. sendRequest sets it with compareAndSet, so a
     * second call made while it is set does nothing. resetState, handleResponse, finishWithError
     * and the catch in sendRequest each set it back to false.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Maps a reflected Method to its ART method pointer, written as a decimal string.
     * cacheArtMethod fills it and never replaces an existing entry. Nothing in this class removes
     * entries, so methods cached in earlier scans are still reported by addApiInfo in later ones.
     */
    public ConcurrentHashMap<Method, String> hookedMethods = new ConcurrentHashMap<>();

    /**
     * Returns the instance held by InstanceHolder. The holder class is initialised on the first
     * call, and JVM class initialisation runs that creation once even when callers race.
     */
    public static EnvScanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static final EnvScanner INSTANCE = new EnvScanner();
    }

    /**
     * Umid readiness is checked only here. If Umid becomes ready later, this instance keeps umid
     * and srvTk as null.
     */
    public EnvScanner() {
        if (Umid.isReady(false)) {
            umid = Umid.createUmid();
            srvTk = SrvTk.getInstance();
        }
    }

    @Override
    public String getTag() {
        // Returns null for the tag, so the inherited code gets no tag string from this scanner.
        return null;
    }

    @Override
    public Object createBody() {
        // Each scan gets a fresh empty JSONObject. scan and serialize cast the body back to
        // JSONObject, so the body passed to them must come from here.
        return new JSONObject();
    }

    @Override
    public void scan(Context context, IPolicy policy, IBridgeProxy proxy, Object body) {
        // The cast requires the policy to be an EnvPolicy; any other IPolicy throws
        // ClassCastException before a single section is written.
        EnvPolicy envPolicy = (EnvPolicy) policy;
        // startObservers runs before the add methods and collectSensors runs after them. This
        // keeps the sensor listener running while addQuickKeyInfo reads SensorCollector, and stops
        // it once section "14" has been built.
        startObservers(context, envPolicy);

        JSONObject json = (JSONObject) body;
        // Each add method writes one top-level key: "0", "14", "1", "15", "2", "9", "8", "3", "5",
        // "4", "6", "7", "13", "12", "10", "11", "16", "17", "18" and "22", which is 20 keys. A
        // method whose put throws JSONException leaves its key out.
        addOaidInfo(context, envPolicy, proxy, json);
        addQuickKeyInfo(context, envPolicy, proxy, json);
        addSandboxInfo(context, envPolicy, proxy, json);
        addAccessibilityInfo(context, envPolicy, proxy, json);
        addLocationInfo(context, envPolicy, proxy, json);
        addXposedInfo(context, envPolicy, proxy, json);
        addApiInfo(context, envPolicy, proxy, json);
        addIpInfo(context, envPolicy, proxy, json);
        addUsbInfo(context, envPolicy, proxy, json);
        addDeveloperInfo(context, envPolicy, proxy, json);
        addVpnInfo(context, envPolicy, proxy, json);
        addProxyInfo(context, envPolicy, proxy, json);
        addEmulatorInfo(context, envPolicy, proxy, json);
        addFileDescriptorInfo(context, envPolicy, proxy, json);
        addRuntimeInfo(context, envPolicy, proxy, json);
        addDebugInfo(context, envPolicy, proxy, json);
        addUniInfo(context, envPolicy, proxy, json);
        addFileInfo(context, envPolicy, proxy, json);
        addDeviceIdInfo(context, envPolicy, proxy, json);
        addTokenInfo(context, envPolicy, proxy, json);

        collectSensors(context, envPolicy);
    }

    public final void collectSensors(Context context, EnvPolicy policy) {
        // Stops the listener that startObservers started under the same "qk"/"snsr" switch. When
        // the switch is off, neither the start nor the stop happens.
        if (policy.getBool("qk", "snsr", false)) {
            SensorCollector.getInstance().setContext(context).stopListening();
        }
    }

    /**
     * Unlike the other sections this one has no policy gate, so key "0" is written on every scan.
     * Each field has its own try, so a failing source replaces only that field with "JEPE". A
     * JSONException from put, including one thrown inside a catch block, goes to the outer catch
     * and drops the whole section.
     */
    public final void addOaidInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            JSONObject json = new JSONObject();

            try {
                // Both puts share one try; if either throws, only "1" is rewritten with the
                // marker.
                json.put("1", "3.2.9.5");
                json.put("2", "Android");
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            try {
                // params.provider supplies name and version; if provider is null the dereference
                // throws and "3" or "4" becomes "JEPE".
                json.put("3", params.provider.getName());
            } catch (Throwable ignore) {
                json.put("3", "JEPE");
            }

            try {
                json.put("4", params.provider.getVersion());
            } catch (Throwable ignore) {
                json.put("4", "JEPE");
            }

            try {
                json.put("5", BaseInfo.getAndroidSDKVersion());
            } catch (Throwable ignore) {
                json.put("5", "JEPE");
            }

            try {
                json.put("6", BaseInfo.getAndroidVersion());
            } catch (Throwable ignore) {
                json.put("6", "JEPE");
            }

            try {
                // "7" is a nested object: "0" holds the OAID status flag, "1" the current OAID and
                // "2" the last one, with any empty string replaced by "JEN". If any of the three
                // BaseInfo calls throws, the whole of "7" becomes "JEPE" rather than a partial
                // object.
                String currentOaid = BaseInfo.getOAID();
                String lastOaid = BaseInfo.getLastOAID();
                boolean availability = BaseInfo.getOAIDStatus();
                JSONObject oaidJson = new JSONObject();
                oaidJson.put("0", availability);

                if (TextUtils.isEmpty(currentOaid)) {
                    currentOaid = "JEN";
                }
                oaidJson.put("1", currentOaid);

                if (TextUtils.isEmpty(lastOaid)) {
                    lastOaid = "JEN";
                }
                oaidJson.put("2", lastOaid);

                json.put("7", oaidJson);
            } catch (Throwable ignore) {
                json.put("7", "JEPE");
            }

            try {
                // ANDROID_ID is written as returned, without "JEN" substitution. org.json's put
                // with a null value removes the key, so a null result leaves "8" absent.
                String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                json.put("8", aid);
            } catch (Throwable ignore) {
                json.put("8", "JEPE");
            }

            try {
                // The CPU info value from EnvHelper goes in unchanged, whatever its type.
                json.put("9", EnvHelper.getCpuInfo());
            } catch (Throwable ignore) {
                json.put("9", "JEPE");
            }

            // Reached only if no put above threw JSONException; otherwise the catch prints the
            // trace and section "0" is missing from the body.
            parent.put("0", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addQuickKeyInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "qk" gates the whole section; when it is off, key "14" holds the string "JNOP"
            // instead of an object. Fields "2", "3" and "4" exist only when their switches are
            // set. Field "6" is always written, as "JNOP" when sensors are off.
            if (!policy.isGroupEnabled("qk")) {
                parent.put("14", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                // Quick key A is written as returned; a null result removes key "1" because put
                // with null deletes the mapping.
                String quickKeyA = EnvHelper.getQuickKeyA(context);
                json.put("1", quickKeyA);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            if (policy.isSet("qk", "arp")) {
                try {
                    // The proxy is asked first (query 3), and EnvHelper.getQuickKeyB is tried only
                    // when that result is empty. "JEN" is written only when both are empty.
                    String arpInfo = proxy.getQuickKey(3);
                    if (TextUtils.isEmpty(arpInfo)) {
                        arpInfo = EnvHelper.getQuickKeyB();
                    }
                    if (TextUtils.isEmpty(arpInfo)) {
                        arpInfo = "JEN";
                    }
                    json.put("2", arpInfo);
                } catch (Throwable ignore) {
                    json.put("2", "JEPE");
                }
            }

            if (policy.isSet("qk", "adb")) {
                try {
                    // Query 1 of the proxy; only the "adb" switch enables it.
                    String adbInfo = proxy.getQuickKey(1);
                    if (TextUtils.isEmpty(adbInfo)) {
                        adbInfo = "JEN";
                    }
                    json.put("3", adbInfo);
                } catch (Throwable ignore) {
                    json.put("3", "JEPE");
                }
            }

            if (policy.isSet("qk", "cmdl")) {
                try {
                    // Query 2 of the proxy; only the "cmdl" switch enables it.
                    String cmdlInfo = proxy.getQuickKey(2);
                    if (TextUtils.isEmpty(cmdlInfo)) {
                        cmdlInfo = "JEN";
                    }
                    json.put("4", cmdlInfo);
                } catch (Throwable ignore) {
                    json.put("4", "JEPE");
                }
            }

            try {
                // Unlike A, quick key C has its empty result replaced with "JEN".
                String quickKeyC = EnvHelper.getQuickKeyC(context);
                if (TextUtils.isEmpty(quickKeyC)) {
                    quickKeyC = "JEN";
                }
                json.put("5", quickKeyC);
            } catch (Throwable ignore) {
                json.put("5", "JEPE");
            }

            if (policy.getBool("qk", "snsr", false)) {
                try {
                    // Reads SensorCollector while the listener started by startObservers earlier
                    // in this scan is still running; a null result becomes "JEN".
                    JSONObject sensors = SensorCollector.getInstance().toJson();
                    json.put("6", sensors != null ? sensors : "JEN");
                } catch (Throwable ignore) {
                    json.put("6", "JEPE");
                }
            } else {
                json.put("6", "JNOP");
            }

            parent.put("14", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addSandboxInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "sk" gates section "1"; when it is off, the key holds "JNOP".
            if (!policy.isGroupEnabled("sk")) {
                parent.put("1", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            // getSandboxId has its own try. If it throws, only "1" of this section is marked.
            try {
                String sandboxId = proxy.getSandboxId();
                json.put("1", sandboxId);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }
            try {
                // Sandbox A is written unchanged, so an empty string stays empty and a null
                // removes key "2".
                String sandboxA = EnvHelper.getSandboxA(context);
                json.put("2", sandboxA);
            } catch (Throwable ignore) {
                json.put("2", "JEPE");
            }

            try {
                // getSandboxPair receives the app's data directory. Its first element must be a
                // Boolean and is written as 1 or 0 under "3"; the second goes to "4" unchanged. If
                // the call or the cast throws, "3" becomes the boolean false and "4" becomes
                // "JEPE".
                Pair<?, ?> info = EnvHelper.getSandboxPair(context, context.getApplicationInfo().dataDir.toString());
                json.put("3", ((Boolean) info.first) ? 1 : 0);
                json.put("4", info.second);
            } catch (Throwable ignore) {
                json.put("3", false);
                json.put("4", "JEPE");
            }

            try {
                String sandboxB = EnvHelper.getSandboxB(context);
                if (TextUtils.isEmpty(sandboxB)) {
                    sandboxB = "JEN";
                }
                json.put("5", sandboxB);
            } catch (Throwable ignore) {
                json.put("5", "JEPE");
            }

            try {
                // The proxy's sandbox flag goes under "6", with "JEN" for an empty value.
                String sandboxFlag = proxy.getSandboxFlag();
                if (TextUtils.isEmpty(sandboxFlag)) {
                    sandboxFlag = "JEN";
                }
                json.put("6", sandboxFlag);
            } catch (Throwable ignore) {
                json.put("6", "JEPE");
            }

            parent.put("1", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addAccessibilityInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "shua" gates section "15".
            if (!policy.isGroupEnabled("shua")) {
                parent.put("15", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                // The accessibility-on state is stored as 1 or 0, not as a JSON boolean.
                json.put("1", EnvHelper.isAccessibilityOn(context) ? 1 : 0);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            try {
                String info = EnvHelper.getAccessibilityInfo(context);
                if (TextUtils.isEmpty(info)) {
                    info = "JEN";
                }
                json.put("2", info);
            } catch (Throwable ignore) {
                json.put("2", "JEPE");
            }

            try {
                // "check" is a comma list of service names, each queried with
                // proxy.getServiceState. For example, "a,b" with states 1 and 0 gives "a(1)b(0)",
                // with no separator between entries. An empty list gives "JEN", and one failing
                // query makes the whole field "JEPE".
                String funcWhiteList = policy.getString("shua", "check");
                StringBuilder funcWhuteListStr = new StringBuilder();
                if (!TextUtils.isEmpty(funcWhiteList)) {
                    for (String func : funcWhiteList.split(",")) {
                        int availability = proxy.getServiceState(func);
                        funcWhuteListStr.append(String.format("%s(%s)", func, availability));
                    }
                }
                String funcWhiteListRes = funcWhuteListStr.toString();
                if (TextUtils.isEmpty(funcWhiteListRes)) {
                    funcWhiteListRes = "JEN";
                }
                json.put("3", funcWhiteListRes);
            } catch (Throwable ignore) {
                json.put("3", "JEPE");
            }

            try {
                // Services are filtered by this app's package name. Each one is keyed by its
                // hashCode as a string, so two entries with equal hash codes keep only the later
                // one. An empty list gives "JEN".
                List<AccessibilityServiceInfo> infos = EnvHelper.getServices(context, BaseInfo.getAppPackageName());
                if (infos.isEmpty()) {
                    json.put("4", "JEN");
                } else {
                    JSONObject infoJson = new JSONObject();
                    for (AccessibilityServiceInfo info : infos) {
                        infoJson.put(String.valueOf(info.hashCode()), info.toString());
                    }
                    json.put("4", infoJson);
                }
            } catch (Throwable ignore) {
                json.put("4", "JEPE");
            }

            parent.put("15", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addLocationInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "lc" gates section "2", which has the single field "1" holding 1 or 0.
            if (!policy.isGroupEnabled("lc")) {
                parent.put("2", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                Object res = EnvHelper.isLocationOn(context) ? 1 : 0;
                json.put("1", res);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }
            parent.put("2", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addXposedInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "xp" gates section "9". Field "1" is the Xposed check as 1 or 0; field "2"
            // exists only when "cd" is set.
            if (!policy.isGroupEnabled("xp")) {
                parent.put("9", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("1", EnvHelper.isXposedLoaded(context) ? 1 : 0);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            if (policy.isSet("xp", "cd")) {
                try {
                    // Asks the proxy for hook data with argument "0"; an empty reply gives "JEN".
                    String cdRes = proxy.getXposedHook("0");
                    if (TextUtils.isEmpty(cdRes)) {
                        cdRes = "JEN";
                    }
                    json.put("2", cdRes);
                } catch (Throwable ignore) {
                    json.put("2", "JEPE");
                }
            }

            parent.put("9", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addApiInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "api" gates section "8". "1" holds the API version info, "2" the results for
            // cached hooks when "ah" is on, and "3" the native hook data when "nh" is on.
            if (!policy.isGroupEnabled("api")) {
                parent.put("8", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                // Written unchanged; a null result removes key "1".
                String apiVersionInfo = EnvHelper.getApiVersionInfo(context);
                json.put("1", apiVersionInfo);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            if (policy.getBool("api", "ah", false)) {
                // With "ahdef" set, EnvHelper's API cache is cleared before the whitelist is
                // processed.
                if (policy.getBool("api", "ahdef", false)) {
                    EnvHelper.clearApiCache();
                }

                // Entries have the form "class->method"
                String whiteList = policy.getString("api", "wlst");
                if (!TextUtils.isEmpty(whiteList)) {
                    for (String item : whiteList.split(",")) {
                        if (!TextUtils.isEmpty(item)) {
                            // The limit of 2 splits only at the first arrow. "a.B->c" gives class
                            // "a.B" and method "c", while "a.B->c->d" gives method "c->d", which
                            // no method name can equal. An item without an arrow gives one part
                            // and is skipped, and a class that fails to load only makes
                            // hookMethods return false.
                            String[] iArray = item.split("->", 2);
                            if (iArray.length == 2) {
                                hookMethods(iArray[0], iArray[1]);
                            }
                        }
                    }
                }

                boolean otf = policy.getBool("api", "otf", false);

                // Every method in hookedMethods is reported, including ones cached in earlier
                // scans. If the map is empty while "ah" is on, key "2" is left out entirely rather
                // than set to a marker.
                if (hookedMethods != null && !hookedMethods.isEmpty()) {
                    try {
                        JSONObject apis = new JSONObject();
                        for (Method key : ((AbstractMap<Method, String>) hookedMethods).keySet()) {
                            // The key is built from Method.toString: "public void a.B.c()" becomes
                            // "public->void->a.B.c()". The value is what the proxy resolves for
                            // the stored pointer string. With "otf" set, the proxy then clears
                            // that hook, after its result has been read.
                            apis.put(key.toString().replace(" ", "->"), proxy.resolveHook(hookedMethods.get(key)));
                            if (otf) {
                                proxy.clearHook(hookedMethods.get(key));
                            }
                        }
                        json.put("2", apis);
                    } catch (Throwable ignore) {
                        json.put("2", "JEPE");
                    }
                }
            } else {
                json.put("2", "JNOP");
            }

            if (policy.getBool("api", "nh", false)) {
                // "nhl" must be a JSON object string that maps a name to a comma list; for example
                // {"x":"m1,m2"} yields x mapped to ["m1","m2"]. It is parsed outside any inner
                // try, so a malformed value throws JSONException to the outer catch and section
                // "8" is not written.
                String nhlStr = policy.getStringOr("api", "nhl", "");
                if (TextUtils.isEmpty(nhlStr)) {
                    json.put("3", "JNOP");
                } else {
                    Map<String, String[]> nhl = new HashMap<>();
                    JSONObject nhlJson = new JSONObject(nhlStr);
                    Iterator<String> keys = nhlJson.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        if (TextUtils.isEmpty(k)) {
                            continue;
                        }
                        String req = nhlJson.optString(k, "");
                        if (TextUtils.isEmpty(req)) {
                            continue;
                        }
                        String[] mArray = req.split(",");
                        // A value such as "," splits to an empty array because String.split drops
                        // trailing empty strings, so that name is skipped.
                        if (mArray.length == 0) {
                            continue;
                        }
                        nhl.put(k, mArray);
                    }

                    if (nhl.isEmpty()) {
                        json.put("3", "JEN");
                    } else {
                        JSONObject nhJson = new JSONObject();

                        // "3" becomes an object. Its "1" comes from getHookTimes when "nhc" is
                        // set, and its "2" from getHookNames when "nhd" is set. A null or empty
                        // map gives "JEN", and a part whose switch is off gives "JNOP".
                        if (policy.getBool("api", "nhc", false)) {
                            JSONObject cJson = new JSONObject();
                            Map<String, Long> counts = proxy.getHookTimes(nhl);
                            if (counts == null) {
                                nhJson.put("1", "JEN");
                            } else {
                                Set<Map.Entry<String, Long>> entries = counts.entrySet();
                                if (entries.isEmpty()) {
                                    nhJson.put("1", "JEN");
                                } else {
                                    for (Map.Entry<String, Long> entry : entries) {
                                        cJson.put(entry.getKey(), entry.getValue());
                                    }
                                    nhJson.put("1", cJson);
                                }
                            }
                        } else {
                            nhJson.put("1", "JNOP");
                        }

                        if (policy.getBool("api", "nhd", false)) {
                            JSONObject dJson = new JSONObject();
                            Map<String, String> details = proxy.getHookNames(nhl);
                            if (details == null) {
                                nhJson.put("2", "JEN");
                            } else {
                                Set<Map.Entry<String, String>> entries = details.entrySet();
                                if (entries.isEmpty()) {
                                    nhJson.put("2", "JEN");
                                } else {
                                    for (Map.Entry<String, String> entry : entries) {
                                        dJson.put(entry.getKey(), entry.getValue());
                                    }
                                    nhJson.put("2", dJson);
                                }
                            }
                        } else {
                            nhJson.put("2", "JNOP");
                        }

                        json.put("3", nhJson);
                    }
                }
            } else {
                json.put("3", "JNOP");
            }

            parent.put("8", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addIpInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "ip" gates section "3".
            if (!policy.isGroupEnabled("ip")) {
                parent.put("3", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                // The "ipm" flag is passed to EnvHelper.getIpList, and the result is wrapped in a
                // JSONArray. Field "1" is therefore an array unless the call or the wrapping
                // throws.
                Boolean ipm = policy.getBool("ip", "ipm", false);
                JSONArray ipArray = new JSONArray(EnvHelper.getIpList(ipm));
                json.put("1", ipArray);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            try {
                if (policy.getBool("ip", "mth", false)) {
                    // "mth" enables field "2". A null result gives "JEN"; any other object is
                    // stored unchanged.
                    Object mthInfo = EnvHelper.getMth(context);
                    if (mthInfo == null) {
                        mthInfo = "JEN";
                    }
                    json.put("2", mthInfo);
                } else {
                    json.put("2", "JNOP");
                }
            } catch (Throwable ignore) {
                json.put("2", "JEPE");
            }

            parent.put("3", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addUsbInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "usb" gates section "5". "1" gets "JEN" for an empty value, while "2" is
            // stored unchanged, so a null there removes the key.
            if (!policy.isGroupEnabled("usb")) {
                parent.put("5", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                String usb = EnvHelper.getUsbA(context);
                if (TextUtils.isEmpty(usb)) {
                    usb = "JEN";
                }
                json.put("1", usb);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            try {
                Object usb = EnvHelper.getUsbB(context);
                json.put("2", usb);
            } catch (Throwable ignore) {
                json.put("2", "JEPE");
            }

            parent.put("5", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addDeveloperInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "dm" gates section "4", whose one field holds developer mode as 1 or 0.
            if (!policy.isGroupEnabled("dm")) {
                parent.put("4", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                Object isDm = EnvHelper.isDeveloperMode(context) ? 1 : 0;
                json.put("1", isDm);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }
            parent.put("4", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addVpnInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "vpn" gates section "6". The VPN info object is stored unchanged, so a null
            // result removes "1".
            if (!policy.isGroupEnabled("vpn")) {
                parent.put("6", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                Object vpnInfo = EnvHelper.getVpnInfo();
                json.put("1", vpnInfo);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            parent.put("6", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addProxyInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "pxy" gates section "7". "1" holds the proxy host, while "2", "3" and "4" are
            // each enabled by their own switch and hold "JNOP" when it is off.
            if (!policy.isGroupEnabled("pxy")) {
                parent.put("7", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                json.put("1", EnvHelper.getProxyHost());
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            if (policy.getBool("pxy", "wf", false)) {
                try {
                    // Cache lifetime in minutes
                    int wifiStrategy = 20;
                    // "wfi" replaces the 20-minute default only when CommonUtils.isDigitsOnly
                    // accepts it. A digit string too large for int makes parseInt throw, and "2"
                    // becomes "JEPE".
                    String wfi = policy.getStringOr("pxy", "wfi", "20");
                    if (CommonUtils.isDigitsOnly(wfi)) {
                        wifiStrategy = Integer.parseInt(wfi);
                    }
                    // The cached token is reused only when it is non-empty and the time since
                    // policy.getLong(0L) is below the window. With "20" the window is 20*60*1000 =
                    // 1,200,000 ms, so a stamp 600,000 ms old means reuse. An empty token is never
                    // reused, so it is fetched again on each scan.
                    if (!TextUtils.isEmpty(wifiToken) && (System.currentTimeMillis() - policy.getLong(0L) < (wifiStrategy * 60 * 1000L))) {
                        json.put("2", wifiToken);
                    } else {
                        // setLastWifiTime is called even when the proxy returns empty, and the
                        // fetched value replaces the cached token either way.
                        wifiToken = proxy.getWifiToken();
                        policy.setLastWifiTime(System.currentTimeMillis());
                        json.put("2", TextUtils.isEmpty(wifiToken) ? "JEN" : wifiToken);
                    }
                } catch (Throwable ignore) {
                    json.put("2", "JEPE");
                }
            } else {
                json.put("2", "JNOP");
            }

            if (policy.getBool("pxy", "wfb", false)) {
                try {
                    // Both permissions must be granted; if either is missing, "3" is "JEN" and the
                    // suppliers are never called.
                    if (PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE") == PermissionChecker.PERMISSION_GRANTED &&
                            PermissionChecker.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PermissionChecker.PERMISSION_GRANTED) {
                        StringBuilder wifiInfo = new StringBuilder();
                        Supplier<WifiInfo> wifiInfoSupplier = CoreInfo.Device.wifiInfoSupplier;
                        if (wifiInfoSupplier != null) {
                            WifiInfo wifiInfo2 = wifiInfoSupplier.get();
                            if (wifiInfo2 != null) {
                                String mac = wifiInfo2.getBSSID();
                                String name = wifiInfo2.getSSID();
                                // The current connection is written as "[BSSID],[SSID]", with
                                // either empty part shown as "JEN".
                                wifiInfo.append(String.format("[%s],[%s]", (TextUtils.isEmpty(mac) ? "JEN" : mac), (TextUtils.isEmpty(name) ? "JEN" : name)));
                            }
                        }
                        Supplier<List<ScanResult>> wifiListSupplier = CoreInfo.Device.wifiListSupplier;
                        if (wifiListSupplier != null) {
                            List<ScanResult> wifiList = wifiListSupplier.get();
                            List<String> ssidList = new ArrayList<>();
                            if (wifiList != null && !wifiList.isEmpty()) {
                                for (ScanResult res : wifiList) {
                                    if (res == null) {
                                        continue;
                                    }
                                    // On API 33 and up SSIDs are read through getWifiSsid, and on
                                    // older releases through the SSID field. Null results, empty
                                    // names and repeats are dropped, and first-seen order is kept.
                                    if (Build.VERSION.SDK_INT >= 33) {
                                        WifiSsid ssid = res.getWifiSsid();
                                        if (ssid != null && !TextUtils.isEmpty(ssid.toString()) && !ssidList.contains(ssid.toString())) {
                                            ssidList.add(ssid.toString());
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(res.SSID) && !ssidList.contains(res.SSID)) {
                                            ssidList.add(res.SSID);
                                        }
                                    }
                                }
                            }

                            StringBuilder ssidString = new StringBuilder();
                            if (!ssidList.isEmpty()) {
                                for (String ssid : ssidList) {
                                    if (ssidString.length() != 0) {
                                        ssidString.append(";");
                                    }
                                    ssidString.append(ssid);
                                }
                            }

                            // The result has the form "[B],[S],[S1;S2]", with scanned SSIDs joined
                            // by ";", or "[B],[S],[]" when none were found. Without current
                            // connection info, "3" is "JEN" even when scans exist. If
                            // wifiListSupplier is null, "3" is not written at all.
                            if (TextUtils.isEmpty(wifiInfo.toString())) {
                                json.put("3", "JEN");
                            } else {
                                wifiInfo.append(String.format(",[%s]", TextUtils.isEmpty(ssidString) ? "" : ssidString));
                                String wifiInfoRes = wifiInfo.toString();
                                if (TextUtils.isEmpty(wifiInfoRes)) {
                                    wifiInfoRes = "JEN";
                                }
                                json.put("3", wifiInfoRes);
                            }
                        }
                    } else {
                        json.put("3", "JEN");
                    }
                } catch (Throwable ignore) {
                    json.put("3", "JEPE");
                }
            } else {
                json.put("3", "JNOP");
            }

            if (policy.getBool("pxy", "lbs", false)) {
                try {
                    // "lbs" enables field "4", taken from the proxy's LBS info, with "JEN" for an
                    // empty reply.
                    String lbsInfo = proxy.getLbsInfo();
                    if (TextUtils.isEmpty(lbsInfo)) {
                        lbsInfo = "JEN";
                    }
                    json.put("4", lbsInfo);
                } catch (Throwable ignore) {
                    json.put("4", "JEPE");
                }
            } else {
                json.put("4", "JNOP");
            }

            parent.put("7", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addEmulatorInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "eml" gates section "13". "1", "3", "4" and "5" are always attempted, while
            // "2" and "6" through "9" each depend on their own switch.
            if (!policy.isGroupEnabled("eml")) {
                parent.put("13", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            try {
                String prop = proxy.getEmulatorProp();
                if (TextUtils.isEmpty(prop)) {
                    prop = "JEN";
                }
                json.put("1", prop);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            if (policy.getBool("eml", "mmp", false)) {
                try {
                    String mmp;
                    String mmd = policy.getString("eml", "mmd");
                    // A "mmd" value equal to "1" selects getEmulatorInfo("1"); an empty value or
                    // any other value selects "0".
                    if (!TextUtils.isEmpty(mmd) && "1".equals(mmd)) {
                        mmp = proxy.getEmulatorInfo("1");
                    } else {
                        mmp = proxy.getEmulatorInfo("0");
                    }
                    if (TextUtils.isEmpty(mmp)) {
                        mmp = "JEN";
                    }
                    json.put("2", mmp);
                } catch (Throwable ignore) {
                    json.put("2", "JEPE");
                }
            } else {
                json.put("2", "JNOP");
            }

            try {
                String eml = proxy.getEmuName();
                if (TextUtils.isEmpty(eml)) {
                    eml = "JEN";
                }
                json.put("3", eml);
            } catch (Throwable ignore) {
                json.put("3", "JEPE");
            }

            try {
                // SIM counts are requested with arguments "0" and "1". A count of zero or below is
                // written as "JEN", so "no SIM" and a negative result look the same.
                int sim = proxy.getSimCount("0");
                json.put("4", sim > 0 ? sim : "JEN");
            } catch (Throwable ignore) {
                json.put("4", "JEPE");
            }

            try {
                int sim = proxy.getSimCount("1");
                json.put("5", sim > 0 ? sim : "JEN");
            } catch (Throwable ignore) {
                json.put("5", "JEPE");
            }

            if (policy.getBool("eml", "gsts", false)) {
                try {
                    // The result is cast to JSONObject to check its length, so a result of another
                    // type throws and "6" becomes "JEPE". A null result or an empty object gives
                    // "JEN".
                    Object gsts = EnvHelper.getGsmStatus(context);
                    if (gsts == null || ((JSONObject) gsts).length() == 0) {
                        gsts = "JEN";
                    }
                    json.put("6", gsts);
                } catch (Throwable ignore) {
                    json.put("6", "JEPE");
                }
            } else {
                json.put("6", "JNOP");
            }

            if (policy.getBool("eml", "sim", false)) {
                // "7" holds SIM details. Keys "5" and "6" exist only on API 28 and up, and "7" and
                // "8" only on API 29 and up. When TelephonyManager is null, only key "9" can be
                // present.
                try {
                    JSONObject simInfo = new JSONObject();
                    TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (mTelephonyMgr != null) {
                        // The SIM state is the raw TelephonyManager integer, stored without
                        // translation.
                        simInfo.put("1", mTelephonyMgr.getSimState());

                        String operatorId = mTelephonyMgr.getSimOperator();
                        if (TextUtils.isEmpty(operatorId)) {
                            operatorId = "JEN";
                        }
                        simInfo.put("2", operatorId);

                        String operatorName = mTelephonyMgr.getSimOperatorName();
                        if (TextUtils.isEmpty(operatorName)) {
                            operatorName = "JEN";
                        }
                        simInfo.put("3", operatorName);

                        String simCountryIso = mTelephonyMgr.getSimCountryIso();
                        if (TextUtils.isEmpty(simCountryIso)) {
                            simCountryIso = "JEN";
                        }
                        simInfo.put("4", simCountryIso);

                        if (Build.VERSION.SDK_INT >= 28) {
                            simInfo.put("5", mTelephonyMgr.getSimCarrierId());
                            CharSequence simCarrierIdName = mTelephonyMgr.getSimCarrierIdName();
                            if (TextUtils.isEmpty(simCarrierIdName)) {
                                simCarrierIdName = "JEN";
                            } else {
                                simCarrierIdName = simCarrierIdName.toString();
                            }
                            simInfo.put("6", simCarrierIdName);
                        }

                        if (Build.VERSION.SDK_INT >= 29) {
                            simInfo.put("7", mTelephonyMgr.getSimSpecificCarrierId());
                            CharSequence simSpecialCarrierIdName = mTelephonyMgr.getSimSpecificCarrierIdName();
                            if (TextUtils.isEmpty(simSpecialCarrierIdName)) {
                                simSpecialCarrierIdName = "JEN";
                            } else {
                                simSpecialCarrierIdName = simSpecialCarrierIdName.toString();
                            }
                            simInfo.put("8", simSpecialCarrierIdName);
                        }

                    }

                    try {
                        Class<?> BaseInfoClass = BaseInfo.class;
                        // Reads BaseInfo's private static field sSimSerialNo through reflection.
                        // It sits in its own try, so a missing field marks only "9" as "JEPE" and
                        // keeps keys "1" to "8".
                        Field sSimSerialNo = BaseInfoClass.getDeclaredField("sSimSerialNo");
                        sSimSerialNo.setAccessible(true);
                        String simSerialNoValue = (String) sSimSerialNo.get(null);
                        if (TextUtils.isEmpty(simSerialNoValue)) {
                            simSerialNoValue = "JEN";
                        }
                        simInfo.put("9", simSerialNoValue);

                    } catch (Throwable ignore) {
                        simInfo.put("9", "JEPE");
                    }

                    json.put("7", simInfo);
                } catch (Throwable ignore) {
                    json.put("7", "JEPE");
                }
            } else {
                json.put("7", "JNOP");
            }

            // With "bld" on, Build fields go under "1" to "26". Empty strings become "JEN", and
            // Build.TIME is stored as a number. Keys "20" to "23" exist only on API 31 and up.
            if (policy.getBool("eml", "bld", false)) {
                try {
                    JSONObject buildJson = new JSONObject();

                    String model = Build.MODEL;
                    if (TextUtils.isEmpty(model)) {
                        model = "JEN";
                    }
                    buildJson.put("1", model);

                    String board = Build.BOARD;
                    if (TextUtils.isEmpty(board)) {
                        board = "JEN";
                    }
                    buildJson.put("2", board);

                    String bootloader = Build.BOOTLOADER;
                    if (TextUtils.isEmpty(bootloader)) {
                        bootloader = "JEN";
                    }
                    buildJson.put("3", bootloader);

                    String brand = Build.BRAND;
                    if (TextUtils.isEmpty(brand)) {
                        brand = "JEN";
                    }
                    buildJson.put("4", brand);

                    String device = Build.DEVICE;
                    if (TextUtils.isEmpty(device)) {
                        device = "JEN";
                    }
                    buildJson.put("5", device);

                    String display = Build.DISPLAY;
                    if (TextUtils.isEmpty(display)) {
                        display = "JEN";
                    }
                    buildJson.put("6", display);

                    String fingerprint = Build.FINGERPRINT;
                    if (TextUtils.isEmpty(fingerprint)) {
                        fingerprint = "JEN";
                    }
                    buildJson.put("7", fingerprint);

                    String hardware = Build.HARDWARE;
                    if (TextUtils.isEmpty(hardware)) {
                        hardware = "JEN";
                    }
                    buildJson.put("8", hardware);

                    String host = Build.HOST;
                    if (TextUtils.isEmpty(host)) {
                        host = "JEN";
                    }
                    buildJson.put("9", host);

                    String id = Build.ID;
                    if (TextUtils.isEmpty(id)) {
                        id = "JEN";
                    }
                    buildJson.put("10", id);

                    String manufacturer = Build.MANUFACTURER;
                    if (TextUtils.isEmpty(manufacturer)) {
                        manufacturer = "JEN";
                    }
                    buildJson.put("11", manufacturer);

                    String product = Build.PRODUCT;
                    if (TextUtils.isEmpty(product)) {
                        product = "JEN";
                    }
                    buildJson.put("12", product);

                    String tags = Build.TAGS;
                    if (TextUtils.isEmpty(tags)) {
                        tags = "JEN";
                    }
                    buildJson.put("13", tags);

                    long time = Build.TIME;
                    buildJson.put("14", time);

                    String type = Build.TYPE;
                    if (TextUtils.isEmpty(type)) {
                        type = "JEN";
                    }
                    buildJson.put("15", type);

                    String user = Build.USER;
                    if (TextUtils.isEmpty(user)) {
                        user = "JEN";
                    }
                    buildJson.put("16", user);

                    String cpuAbi = Build.CPU_ABI;
                    if (TextUtils.isEmpty(cpuAbi)) {
                        cpuAbi = "JEN";
                    }
                    buildJson.put("17", cpuAbi);

                    String cpuAbi2 = Build.CPU_ABI2;
                    if (TextUtils.isEmpty(cpuAbi2)) {
                        cpuAbi2 = "JEN";
                    }
                    buildJson.put("18", cpuAbi2);

                    String radio = Build.getRadioVersion();
                    if (TextUtils.isEmpty(radio)) {
                        radio = "JEN";
                    }
                    buildJson.put("19", radio);

                    if (Build.VERSION.SDK_INT >= 31) {
                        String odmSku = Build.ODM_SKU;
                        if (TextUtils.isEmpty(odmSku)) {
                            odmSku = "JEN";
                        }
                        buildJson.put("20", odmSku);

                        String sku = Build.SKU;
                        if (TextUtils.isEmpty(sku)) {
                            sku = "JEN";
                        }
                        buildJson.put("21", sku);

                        String socManufacturer = Build.SOC_MANUFACTURER;
                        if (TextUtils.isEmpty(socManufacturer)) {
                            socManufacturer = "JEN";
                        }
                        buildJson.put("22", socManufacturer);

                        String socModel = Build.SOC_MODEL;
                        if (TextUtils.isEmpty(socModel)) {
                            socModel = "JEN";
                        }
                        buildJson.put("23", socModel);
                    }

                    // Arrays.toString gives "[]" for an empty array and "null" for a null one, so
                    // the three ABI keys hold bracketed lists or "null", never an empty string.
                    String abi = Arrays.toString(Build.SUPPORTED_ABIS);
                    if (TextUtils.isEmpty(abi)) {
                        abi = "JEN";
                    }
                    buildJson.put("24", abi);

                    abi = Arrays.toString(Build.SUPPORTED_32_BIT_ABIS);
                    if (TextUtils.isEmpty(abi)) {
                        abi = "JEN";
                    }
                    buildJson.put("25", abi);

                    abi = Arrays.toString(Build.SUPPORTED_64_BIT_ABIS);
                    if (TextUtils.isEmpty(abi)) {
                        abi = "JEN";
                    }
                    buildJson.put("26", abi);

                    json.put("8", buildJson);
                } catch (Throwable ignore) {
                    json.put("8", "JEPE");
                }
            } else {
                json.put("8", "JNOP");
            }

            if (policy.getBool("eml", "sto", false)) {
                // "sto" enables field "9". Storage A and C get "JEN" when empty, while B is stored
                // unchanged. A throw from any of the three marks the whole of "9" as "JEPE".
                try {
                    JSONObject stoJson = new JSONObject();

                    String aInfo = EnvHelper.getStorageA();
                    if (TextUtils.isEmpty(aInfo)) {
                        aInfo = "JEN";
                    }
                    stoJson.put("1", aInfo);
                    stoJson.put("2", EnvHelper.getStorageB(context));

                    String cInfo = EnvHelper.getStorageC(context);
                    if (TextUtils.isEmpty(cInfo)) {
                        cInfo = "JEN";
                    }
                    stoJson.put("3", cInfo);
                    json.put("9", stoJson);
                } catch (Throwable ignore) {
                    json.put("9", "JEPE");
                }
            } else {
                json.put("9", "JNOP");
            }

            parent.put("13", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addFileDescriptorInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "fd" gates section "12", which has the single field "1" holding the proxy's
            // file descriptor string.
            if (!policy.isGroupEnabled("fd")) {
                parent.put("12", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                String fds = proxy.getFileDescriptors();
                if (TextUtils.isEmpty(fds)) {
                    fds = "JEN";
                }
                json.put("1", fds);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }
            parent.put("12", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addRuntimeInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "rt" gates section "10". Fields "1" to "3" come from the proxy, "4" and "7"
            // from the package list, and "5" and "6" from their own switches.
            if (!policy.isGroupEnabled("rt")) {
                parent.put("10", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                String res = proxy.getRuntimeName();
                if (TextUtils.isEmpty(res)) {
                    res = "JEN";
                }
                json.put("1", res);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            try {
                String res = proxy.getRuntimeInfo();
                if (TextUtils.isEmpty(res)) {
                    res = "JEN";
                } else {
                    // The split serves only as a check. A non-empty value made only of "§§"
                    // separators splits to no parts and becomes "JEN". Any other value, for
                    // example "a§§b", is written unchanged as one string.
                    String[] iArray = res.split("§§");
                    if (iArray == null || iArray.length == 0) {
                        res = "JEN";
                    }
                }
                json.put("2", res);
            } catch (Throwable ignore) {
                json.put("2", "JEPE");
            }

            try {
                String res = proxy.getRuntimeVersion();
                if (TextUtils.isEmpty(res)) {
                    res = "JEN";
                }
                json.put("3", res);
            } catch (Throwable ignore) {
                json.put("3", "JEPE");
            }

            try {
                // "ppl" is a comma list of packages passed to the proxy as an array. A value like
                // "," splits to nothing and gives "JEN" for both "4" and "7", while an empty "ppl"
                // gives "JNOP" for both.
                String pkgInfo = policy.getStringOr("rt", "ppl", "");
                if (!TextUtils.isEmpty(pkgInfo)) {
                    String[] ppl = pkgInfo.split(",");
                    if (ppl.length > 0) {
                        String res = proxy.getPackageFlags(ppl);
                        if (TextUtils.isEmpty(res)) {
                            res = "JEN";
                        }
                        json.put("4", res);

                        // "ppg" picks one index for getPackageFlagsAt, so "2" calls it with 2. The
                        // default "-1", or any value that is not all digits, gives "JNOP".
                        String index = policy.getStringOr("rt", "ppg", "-1");
                        if (!CommonUtils.isDigitsOnly(index) || TextUtils.equals(index, "-1")) {
                            json.put("7", "JNOP");
                        } else {
                            res = proxy.getPackageFlagsAt(Integer.parseInt(index), ppl);
                            if (TextUtils.isEmpty(res)) {
                                res = "JEN";
                            }
                            json.put("7", res);
                        }
                    } else {
                        json.put("4", "JEN");
                        json.put("7", "JEN");
                    }
                } else {
                    json.put("4", "JNOP");
                    json.put("7", "JNOP");
                }
            } catch (Throwable ignore) {
                // A throw anywhere in this block marks both "4" and "7" as "JEPE", replacing a "4"
                // already written.
                json.put("7", "JEPE");
                json.put("4", "JEPE");
            }

            try {
                // "unm" enables field "5" from the proxy's unmount info; the check sits inside the
                // try, so a throw there also gives "JEPE".
                if (policy.getBool("rt", "unm", false)) {
                    String res = proxy.getUnmountInfo();
                    if (TextUtils.isEmpty(res)) {
                        res = "JEN";
                    }
                    json.put("5", res);
                } else {
                    json.put("5", "JNOP");
                }
            } catch (Throwable ignore) {
                json.put("5", "JEPE");
            }

            try {
                // "pcz" enables field "6" from the proxy's package check zone, using the same
                // pattern as "5".
                if (policy.getBool("rt", "pcz", false)) {
                    String res = proxy.getPackageCheckZone();
                    if (TextUtils.isEmpty(res)) {
                        res = "JEN";
                    }
                    json.put("6", res);
                } else {
                    json.put("6", "JNOP");
                }
            } catch (Throwable ignore) {
                json.put("6", "JEPE");
            }

            parent.put("10", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addUniInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "uni" gates section "16".
            if (!policy.isGroupEnabled("uni")) {
                parent.put("16", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                String res = proxy.getUniA();
                if (TextUtils.isEmpty(res)) {
                    res = "JEN";
                }
                json.put("1", res);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            try {
                String res = proxy.getUniB();
                if (TextUtils.isEmpty(res)) {
                    res = "JEN";
                }
                json.put("2", res);
            } catch (Throwable ignore) {
                json.put("2", "JEPE");
            }

            try {
                String index = policy.getString("uni", "n");
                String res;
                // An empty or non-numeric "n" falls back to getUniCode("1"). For example, "3"
                // calls getUniCode("3"), while "x" calls getUniCode("1").
                if (TextUtils.isEmpty(index) || (!TextUtils.isEmpty(index) && !TextUtils.isDigitsOnly(index))) {
                    res = proxy.getUniCode("1");
                } else {
                    res = proxy.getUniCode(index);
                }
                if (TextUtils.isEmpty(res)) {
                    res = "JEN";
                }
                json.put("3", res);
            } catch (Throwable ignore) {
                json.put("3", "JEPE");
            }

            // With "trc" on, the trace array is reported only when at least one trace exists;
            // otherwise "4" is "JEN". With it off, the tracer is unregistered here, which stops a
            // registration left by an earlier scan that had the switch on.
            if (policy.getBool("uni", "trc", false)) {
                try {
                    AppLifecycleTracer appLifecycleTracer = AppLifecycleTracer.getInstance();
                    if (appLifecycleTracer.getTraceCount() > 0) {
                        Object trc = appLifecycleTracer.toJsonArray();
                        if (trc == null) {
                            trc = "JEN";
                        }
                        json.put("4", trc);
                    } else {
                        json.put("4", "JEN");
                    }
                } catch (Throwable ignore) {
                    json.put("4", "JEPE");
                }
            } else {
                AppLifecycleTracer.getInstance().unregister();
                json.put("4", "JNOP");
            }

            if (policy.getBool("uni", "scrs", false)) {
                try {
                    // getInstance may return null when no observer has been obtained, and that
                    // case gives "JEN". With "scrs" off, an existing observer is unregistered,
                    // just like the tracer above.
                    ScreenshotObserver scrs = ScreenshotObserver.getInstance();
                    if (scrs != null && scrs.getTraceCount() > 0) {
                        JSONArray scrsArray = scrs.toJsonArray();
                        json.put("5", scrsArray != null ? scrsArray : "JEN");
                    } else {
                        json.put("5", "JEN");
                    }
                } catch (Throwable ignore) {
                    json.put("5", "JEPE");
                }
            } else {
                ScreenshotObserver scrs = ScreenshotObserver.getInstance();
                if (scrs != null) {
                    scrs.unregister();
                }
                json.put("5", "JNOP");
            }

            parent.put("16", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addDebugInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Group "db" gates section "11".
            if (!policy.isGroupEnabled("db")) {
                parent.put("11", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                // The pid and the debugger flag share one try. A pid string that is not a number
                // makes parseInt throw, and then both "1" and "2" become "JEPE".
                int pid = Integer.parseInt(proxy.getPid());
                json.put("1", pid);
                int isDebugged = Debug.isDebuggerConnected() ? 1 : 0;
                json.put("2", isDebugged);
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
                json.put("2", "JEPE");
            }
            parent.put("11", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addFileInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {

        try {
            // Group "fil" gates section "17", which fills keys "1" to "18".
            if (!policy.isGroupEnabled("fil")) {
                parent.put("17", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();

            // getFileKey is called with "0" to "2" and fills keys "1" to "3".
            for (int i = 0; i < 3; i++) {
                try {
                    String res = proxy.getFileKey(String.valueOf(i));
                    if (TextUtils.isEmpty(res)) {
                        res = "JEN";
                    }
                    json.put("" + (i + 1), res);
                } catch (Throwable ignore) {
                    json.put("" + (i + 1), "JEPE");
                }
            }

            // getFileKeyValue is called with "0" to "8" and fills keys "4" to "12"; for example i
            // = 8 writes key "12". This leaves "13" for the path object.
            for (int i = 0; i < 9; i++) {
                try {
                    String res = proxy.getFileKeyValue(String.valueOf(i));
                    if (TextUtils.isEmpty(res)) {
                        res = "JEN";
                    }
                    json.put("" + (i + 4), res);
                } catch (Throwable ignore) {
                    json.put("" + (i + 4), "JEPE");
                }
            }

            try {
                // 安装目录
                String platformPath = context.getPackageCodePath();
                // 资源目录
                String resUmidPath = context.getPackageResourcePath();
                // lib库路径
                String libUmidPath = context.getApplicationInfo().nativeLibraryDir;

                // The nested keys follow a different order from the reads above: "1" is the native
                // library directory, "2" the package code path and "3" the resource path.
                JSONObject umidJson = new JSONObject();
                if (TextUtils.isEmpty(libUmidPath)) {
                    umidJson.put("1", "JEN");
                } else {
                    umidJson.put("1", libUmidPath);
                }
                if (TextUtils.isEmpty(platformPath)) {
                    umidJson.put("2", "JEN");
                } else {
                    umidJson.put("2", platformPath);
                }
                if (TextUtils.isEmpty(resUmidPath)) {
                    umidJson.put("3", "JEN");
                } else {
                    umidJson.put("3", resUmidPath);
                }
                json.put("13", umidJson);
            } catch (Throwable ignore) {
                json.put("13", "JEPE");
            }

            try {
                // "14" is the modification time of /system/build.prop in milliseconds, written as
                // a string, or "JEN" when the file is absent. "15" does the same for the app's
                // source APK.
                File bin = new File("/system/build.prop");
                String res = "JEN";
                if (bin.exists()) {
                    res = String.valueOf(bin.lastModified());
                }
                json.put("14", res);
            } catch (Throwable ignore) {
                json.put("14", "JEPE");
            }

            try {
                File apk = new File(context.getApplicationInfo().sourceDir);
                String res = "JEN";
                if (apk.exists()) {
                    res = String.valueOf(apk.lastModified());
                }
                json.put("15", res);
            } catch (Throwable ignore) {
                json.put("15", "JEPE");
            }

            if (policy.getBool("fil", "egl", false)) {
                try {
                    // "egl" enables field "16". A null result gives "JEN"; any other object is
                    // stored as returned.
                    Object egl = EnvHelper.getEglInfo();
                    if (egl == null) {
                        egl = "JEN";
                    }
                    json.put("16", egl);
                } catch (Throwable ignore) {
                    json.put("16", "JEPE");
                }
            } else {
                json.put("16", "JNOP");
            }

            if (policy.getBool("fil", "jid", false)) {
                try {
                    // "jid" enables field "17", read from the JID singleton.
                    String res = JID.getInstance().getJid();
                    if (TextUtils.isEmpty(res)) {
                        res = "JEN";
                    }
                    json.put("17", res);
                } catch (Throwable ignore) {
                    json.put("17", "JEPE");
                }
            } else {
                json.put("17", "JNOP");
            }

            if (policy.getBool("fil", "uid", false)) {
                try {
                    // "uid" enables field "18", read from JConfig.
                    String res = JConfig.getUid();
                    if (TextUtils.isEmpty(res)) {
                        res = "JEN";
                    }
                    json.put("18", res);
                } catch (Throwable ignore) {
                    json.put("18", "JEPE");
                }
            } else {
                json.put("18", "JNOP");
            }
            parent.put("17", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addDeviceIdInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // This gate uses policy.isEnabled("did", false), not isGroupEnabled as the other
            // sections do.
            if (!policy.isEnabled("did", false)) {
                parent.put("18", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            if (policy.getBool("did", "sys", false)) {
                // With "sys" on, 39 values go under "0" to "38", and empty ones are written as ""
                // rather than "JEN". With "sys" off, all 39 are "JNOP", so the key set is the same
                // either way.
                for (int i = 0; i < 39; i++) {
                    try {
                        String res = proxy.getDidValue(i);
                        if (TextUtils.isEmpty(res)) {
                            res = "";
                        }
                        json.put("" + i, res);
                    } catch (Throwable ignore) {
                        json.put("" + i, "JEPE");
                    }
                }
            } else {
                for (int i = 0; i < 39; i++) {
                    try {
                        json.put("" + i, "JNOP");
                    } catch (Throwable ignore) {
                    }
                }
            }

            if (policy.getBool("did", "tee", false)) {
                if (CcManager.isAvailable()) {
                    // Locking on the class lets only one TEE call run at a time across threads. A
                    // second caller waits for the first, which can take up to its full wait.
                    synchronized (EnvScanner.class) {
                        // Waits up to 3 seconds for the TEE callback
                        CountDownLatch latch = new CountDownLatch(1);
                        // The one-element array lets the anonymous callback hand back its result,
                        // because a captured local variable cannot be reassigned inside it.
                        final byte[][] bTeeRefs = new byte[1][];
                        CcManager.invokeTee(new CcInvokeCallback() {
                            @Override
                            public void onSuccess(byte[] result) {
                                bTeeRefs[0] = result;
                                latch.countDown();
                            }

                            @Override
                            public void onError(int code, String message) {
                                latch.countDown();
                            }
                        }, 0x00020000, null);

                        try {
                            // The await result is not checked. A timeout or an onError call leaves
                            // the slot null, which becomes "JEPE". A result that arrives after the
                            // timeout is stored in the array, but nothing reads it.
                            latch.await(3, TimeUnit.SECONDS);
                            byte[] teeBytes = bTeeRefs[0];
                            if (teeBytes != null) {
                                // NO_WRAP produces the Base64 text as one line without line
                                // breaks.
                                json.put("39", Base64.encodeToString(teeBytes, Base64.NO_WRAP));
                            } else {
                                json.put("39", "JEPE");
                            }
                        } catch (Throwable ignore) {
                            json.put("39", "JEPE");
                        }
                    }
                } else {
                    // When CcManager reports no availability, "39" is "JEN" and no call is made.
                    json.put("39", "JEN");
                }
            } else {
                json.put("39", "JNOP");
            }

            parent.put("18", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void addTokenInfo(Context context, EnvPolicy policy, IBridgeProxy proxy, JSONObject parent) {
        try {
            // Gated by policy.isEnabled("tjd", false); when it is off, key "22" holds "JNOP".
            if (!policy.isEnabled("tjd", false)) {
                parent.put("22", "JNOP");
                return;
            }
            JSONObject json = new JSONObject();
            try {
                // "len" sets the random token length, with a default of 16. A non-numeric value
                // makes parseInt throw, and the catch writes "JEPE" under "1", not under "j".
                String rdlen = policy.getString("tjd", "len");
                int rdLenRes = 16;
                if (!TextUtils.isEmpty(rdlen)) {
                    rdLenRes = Integer.parseInt(rdlen);
                }
                String rdRes = EnvHelper.randomToken(rdLenRes, true);

                // "j" is the only algorithm key. It names both the policy switch under "tjd" and
                // the field written in this section.
                String[] alg = new String[]{"j"};

                String key = alg[0];
                if (policy.getBool("tjd", key, false)) {
                    // The random token's bytes, in the platform default charset, are signed by the
                    // proxy. The reply must have exactly two ";"-separated parts: "X;Y" becomes
                    // {"c":"X","r":"Y"}, while "X;Y;Z" gives "JEPE", as does "X;", because split
                    // drops the trailing empty part.
                    String signed = proxy.signTokens(rdRes.getBytes(), key);
                    if (TextUtils.isEmpty(signed)) {
                        json.put(key, "JEN");
                    } else {
                        String[] signedArray = signed.split(";");
                        if (signedArray.length != 2) {
                            json.put(key, "JEPE");
                        } else {
                            JSONObject signedJson = new JSONObject();
                            signedJson.put("c", signedArray[0]);
                            signedJson.put("r", signedArray[1]);
                            json.put(key, signedJson);
                        }
                    }
                } else {
                    json.put(key, "JNOP");
                }
            } catch (Throwable ignore) {
                json.put("1", "JEPE");
            }

            parent.put("22", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void cacheArtMethod(Method method, Long artMethod) {
        // Null arguments and methods already cached are ignored, so the first pointer seen for a
        // method is the one kept.
        if (method == null || artMethod == null || hookedMethods.containsKey(method)) {
            return;
        }
        // The Long is stored as its decimal string; addApiInfo passes that string to
        // proxy.resolveHook and proxy.clearHook.
        hookedMethods.put(method, artMethod.toString());
    }

    public final void startObservers(Context context, EnvPolicy policy) {
        // Runs at the start of every scan, and each observer starts only when its switch is on.
        if (policy.getBool("uni", "scrs", false)) {
            Looper innerLp = Looper.getMainLooper();
            if (innerLp != null) {
                // The screenshot observer gets a Handler on the main looper. obtain may return
                // null, and then nothing is registered.
                ScreenshotObserver scrs = ScreenshotObserver.obtain(new Handler(innerLp), context);
                if (scrs != null) {
                    scrs.register();
                }
            }
        }

        if (policy.getBool("uni", "trc", false)) {
            AppLifecycleTracer appLifecycleTracer = AppLifecycleTracer.getInstance();
            appLifecycleTracer.register();
        }

        if (policy.getBool("qk", "snsr", false)) {
            // "snsrd" sets the listening delay, with a default of 5. A value that is not all
            // digits keeps 5, while "10" gives 10.
            String delay = policy.getStringOr("qk", "snsrd", "5");
            int delayInt = 5;
            if (!TextUtils.isEmpty(delay) && TextUtils.isDigitsOnly(delay)) {
                delayInt = Integer.parseInt(delay);
            }
            SensorCollector.getInstance().setContext(context).startListening(delayInt);
        }

        if (policy.getBool("qk", "sso", false)) {
            // SSOReceiver receives this scanner as its ISSO listener, which is how onSsoRegister
            // is reached.
            SSOReceiver.getInstance(this).register(context);
        }
    }

    public void sendRequest(int reason, String body, boolean force, Pair<String, Object>... extraHeaders) {
        IPolicy policy = params.policy;
        EnvPolicy envPolicy = (EnvPolicy) policy;
        // The gates are checked in order: policy and executor present, envPolicy.enable() true,
        // the throttle (unless force is set), not in XTime, and no request already in flight. Any
        // failed gate returns without sending.
        if (policy != null && params.executor != null) {
            if (!envPolicy.enable()) {
                return;
            }

            if (!force) {
                long now = System.currentTimeMillis();
                long interval = envPolicy.getLastSendTime();
                // Throttle example: an interval of 30 minutes is 1,800,000 ms, so a last send
                // 1,200,000 ms ago returns without sending. force skips only this check, not the
                // XTime or in-flight gates.
                if (now - interval <= (envPolicy.getIntervalMinutes() * 60L * 1000L)) {
                    return;
                }
            }

            JDGuardConfig.IXTime psm = JConfig.getXTime();
            // When JConfig reports XTime, the call returns even for forced sends.
            if (psm != null && psm.isXTime()) {
                return;
            }

            // Only the caller that flips scanning from false to true sends. Other callers return
            // at once, and their request is dropped, not queued.
            if (scanning.compareAndSet(false, true)) {
                try {
                    if (params != null) {
                        EnvPolicy info = (EnvPolicy) params.policy;
                        if (info != null) {
                            // The send time is stored before the request goes out, so the throttle
                            // counts from this attempt even if the request later fails.
                            // notifyProxy(2) marks the start.
                            info.setLastSendTime(System.currentTimeMillis());
                            notifyProxy(2);
                        }
                    }
                    // The body is parsed as a JSON object here, so body text that is not one
                    // throws and reaches the catch below. Each listener callback ends by clearing
                    // scanning.
                    Netty.send(new JSONObject(body), envPolicy.getNetConfig(), new Netty.IListener() {
                        @Override
                        public void onFinish() {
                            resetState();
                        }

                        @Override
                        public void onError(String message) {
                            finishWithError(message);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            handleResponse(response);
                        }
                    }, extraHeaders);
                } catch (Throwable e) {
                    // If anything throws before Netty takes over, umid gets the message and
                    // scanning is cleared, so later sends are not blocked.
                    if (umid != null) {
                        umid.onError(e.getMessage());
                    }
                    scanning.set(false);
                }
            }
        }
    }

    public void resetState() {
        // Completion path for Netty's onFinish: it stamps the response time, sends state 3 to the
        // proxy, tells umid, and clears scanning.
        if (params != null) {
            EnvPolicy info = (EnvPolicy) params.policy;
            if (info != null) {
                info.setLastResponseTime(System.currentTimeMillis());
            }
        }
        notifyProxy(3);
        if (umid != null) {
            umid.onFinish();
        }
        scanning.set(false);
    }

    public void handleResponse(JSONObject json) {
        // Success path: it does the same stamping and notification as resetState, then resets
        // AppLifecycleTracer and clears the ScreenshotObserver traces before handing the response
        // to umid.
        if (params != null) {
            EnvPolicy info = (EnvPolicy) params.policy;
            if (info != null) {
                info.setLastResponseTime(System.currentTimeMillis());
            }
        }
        notifyProxy(3);
        AppLifecycleTracer.getInstance().reset();
        ScreenshotObserver scrs = ScreenshotObserver.getInstance();
        if (scrs != null) {
            scrs.clearTraces();
        }
        if (umid != null) {
            umid.onResponse(json);
        }
        try {
            // When "svrtk" is present but empty, srvTk.sync() is called; when it is non-empty,
            // srvTk.report(token) is called; when it is absent, neither runs. Errors are ignored,
            // so scanning is still cleared below.
            if (json.has("svrtk")) {
                String token = json.optString("svrtk", null);
                if (TextUtils.isEmpty(token)) {
                    if (srvTk != null) {
                        srvTk.sync();
                    }
                } else {
                    if (srvTk != null) {
                        srvTk.report(token);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        scanning.set(false);
    }

    public void finishWithError(String message) {
        // The error path neither stamps the response time nor notifies the proxy; it only tells
        // umid and clears scanning.
        if (umid != null) {
            umid.onError(message);
        }
        scanning.set(false);
    }

    @Override
    public String serialize(Object body) {
        // A null body serializes to null; otherwise the result is the JSONObject's compact string
        // form.
        if (body != null) {
            JSONObject json = (JSONObject) body;
            return json.toString();
        }
        return null;
    }

    @Override
    public void onScanError(int type, String extra) {
        super.onScanError(type, extra);
    }

    @Override
    public void onScanResult(int type, String serverTk, long previous) {
        // A result of type 1 first sends state 1 to the proxy. serverTk becomes the request body,
        // so it must be JSON object text. When umid asks for a recalculation, the send is forced
        // with header ("0","__RECALC__"); otherwise the normal throttled send runs. Any exception
        // is swallowed.
        super.onScanResult(type, serverTk, previous);
        if (type == 1) {
            notifyProxy(1);
        }
        try {
            if (umid != null) {
                if (umid.needRecalc()) {
                    sendRequest(type, serverTk, true, new Pair<>("0", "__RECALC__"));
                } else {
                    sendRequest(type, serverTk, false);
                }
            } else {
                sendRequest(type, serverTk, false);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onSsoStart() {
    }

    @Override
    public void onSsoStop() {
    }

    @Override
    public void onSsoRegister() {
        // SSO registration always sends with force set, reason 0, getToken() as the body and
        // header ("0","__REGISTER__"). The enable, XTime and in-flight gates still apply.
        sendRequest(0, getToken(), true, new Pair<>("0", "__REGISTER__"));
    }

    public boolean hookMethods(@Nullable String hook, @Nullable String artMethod) {
        // Returns false for an empty class or method name, or for API levels below 26 (O). Once
        // the class loads and the artMethod field is read, it returns true even when no method
        // matched, and every overload with that name is cached.
        if (TextUtils.isEmpty(hook) || TextUtils.isEmpty(artMethod) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            Class<?> hookClazz = Class.forName(hook);
            // Reads the native ART method pointer of every method with the given name
            Field ArtMethodField = Executable.class.getDeclaredField("artMethod");
            ArtMethodField.setAccessible(true);
            Method[] methods = hookClazz.getDeclaredMethods();
            for (Method method : methods) {
                if (!method.getName().equals(artMethod)) {
                    continue;
                }
                Object targetMethod = ArtMethodField.get(method);
                cacheArtMethod(method, (Long) targetMethod);
            }
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    public boolean hookMethod(Class<?> hook, String artMethod, Class<?>... argc) {
        // Uses the same reflection as hookMethods, but stops at the first declared method whose
        // name matches and returns true. It returns false when no name matches or the lookup
        // throws. The order of getDeclaredMethods is unspecified, so with overloads it is not
        // fixed which one gets cached.
        if (hook == null || TextUtils.isEmpty(artMethod) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            Field ArtMethodField = Executable.class.getDeclaredField("artMethod");
            ArtMethodField.setAccessible(true);
            Method[] methods = hook.getDeclaredMethods();
            for (Method method : methods) {
                if (!method.getName().equals(artMethod)) {
                    continue;
                }
                Object targetMethod = ArtMethodField.get(method);
                cacheArtMethod(method, (Long) targetMethod);
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public final void notifyProxy(int state) {
        // The states sent are 1 after a type 1 scan result, 2 when a request starts, and 3 after a
        // response or finish. Nothing is sent when the policy or bridgeProxy is null or when
        // JConfig.isNotifyDisabled() is true.
        if (params.policy == null) {
            return;
        }
        if (params.bridgeProxy == null) {
            return;
        }
        if (JConfig.isNotifyDisabled()) {
            return;
        }
        params.bridgeProxy.notifyEvent(state);
    }

}
