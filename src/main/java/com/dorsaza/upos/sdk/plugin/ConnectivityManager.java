/*
 * Exposes network actions to a script bridge: execute maps an action name to open, close, ping,
 * dnsResolve, getWifiList or getInfo, and each reads positional JSON arguments, most with a
 * callback id first. The immediate outcome returns as a HermesPluginResult inner code: 0 success,
 * 1 failure, 2 bad parameters, 4 SdkException, 5 CallServiceException, 8 unknown action, or for
 * open a config call's own return code. Actions that finish later register a listener inner class
 * with putCallback before calling NetworkManager. The listener fetches and removes its context
 * with getCallback/removeCallback, and each synchronous failure path removes it itself. Callback
 * arrays carry the error object, or null, first and any payload second.
 */
package com.dorsaza.upos.sdk.plugin;

import android.app.Activity;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.network.GprsParamsEntity;
import com.dorsaza.upos.sdk.network.LanParamsEntity;
import com.dorsaza.upos.sdk.network.NetworkManager;
import com.dorsaza.upos.sdk.network.NetworkState;
import com.dorsaza.upos.sdk.network.NetworkStateDetail;
import com.dorsaza.upos.sdk.network.NetworkStateInfo;
import com.dorsaza.upos.sdk.network.NetworkTypeEnum;
import com.dorsaza.upos.sdk.network.OnCloseNetworkListener;
import com.dorsaza.upos.sdk.network.OnOpenNetworkListener;
import com.dorsaza.upos.sdk.network.OnPingListener;
import com.dorsaza.upos.sdk.network.ScanListener;
import com.dorsaza.upos.sdk.network.StateEnum;
import com.dorsaza.upos.sdk.network.WifiAuthTypeEnum;
import com.dorsaza.upos.sdk.network.WifiParamsEntity;
import com.dorsaza.upos.sdk.network.WifiSpotEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityManager extends HermesPluginEntry {
    /**
     * One NetworkManager, created in the constructor, serves every action, so all listeners and
     * state queries go through the same instance.
     */
    public NetworkManager networkManager;

    /**
     * Exact, case-sensitive names accepted in args[1] by parseNetworkType and open; the matching
     * config sub-object in open uses the lowercase key instead ("gprs", "lan", "wifi").
     */
    public String gprsType;
    public String lanType;
    public String wifiType;

    public ConnectivityManager() {
        super("4d35c6e75fa260890572a8fe4631b0a2", "connectivity_manager", "0.1.0");

        networkManager = new NetworkManager();

        gprsType = "GPRS";
        lanType = "LAN";
        wifiType = "WIFI";
    }

    /**
     * Listener for openNetwork: a ret of 0 sends [null] and any other ret sends
     * [createCodeJson(ret)] to the context that open registered under this instance.
     */
    public class OpenCallback implements OnOpenNetworkListener {
        @Override
        public void onOpenResult(int ret) {
            // The listener instance is the registry key put by open, so removing it here ends that
            // registration once the result is delivered.
            HermesCallbackContext callbackContext = getCallback(this);
            removeCallback(this);

            JSONArray callbackArray = new JSONArray();

            JSONObject error = null;
            if (ret != 0) {
                error = createCodeJson(ret);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("open network failed, retCode is ").append(ret);
            }
            // The first slot of the reply is the error; it stays null when ret is 0.
            callbackArray.put(error);
            callbackContext.sendCallback(callbackArray);
        }
    }

    /**
     * Listener for closeNetwork; unlike OpenCallback it checks for a missing context, so a result
     * arriving after close has already removed the registration is dropped.
     */
    public class CloseCallback implements OnCloseNetworkListener {
        @Override
        public void onCloseResult(int ret) {
            HermesCallbackContext callbackContext = getCallback(this);
            if (callbackContext != null) {
                removeCallback(this);
                JSONArray callbackArray = new JSONArray();
                JSONObject error = null;
                if(ret != 0) {
                    error = createCodeJson(ret);
                }
                callbackArray.put(error);
                callbackContext.sendCallback(callbackArray);
            }
        }
    }

    /**
     * Listener for scanWifiId; the reply is [error or null, {"data":[...]}], and the data list is
     * built even when ret is non-zero. For example, two spots give
     * {"data":[{"ssid":...,"mac":...},{...}]}, with "mac" taken from getBssid, and a null list
     * gives an empty data array.
     */
    public class WifiScanCallback implements ScanListener {
        @Override
        public void onScanResult(int ret, List<WifiSpotEntity> wifiSpotList) {
            HermesCallbackContext callbackContext = getCallback(this);
            removeCallback(this);

            JSONArray callbackArray = new JSONArray();
            if (ret == 0) {
                // The cast makes the null bind to put(Object), so the error slot holds null.
                callbackArray.put((String)null);
            } else {
                callbackArray.put(createCodeJson(ret));
            }

            JSONObject result = new JSONObject();
            JSONArray dataArray = new JSONArray();
            try {
                if (wifiSpotList != null) {
                    for (int index = 0; index < wifiSpotList.size(); index++) {
                        JSONObject wifiJson = new JSONObject();
                        WifiSpotEntity entity = wifiSpotList.get(index);
                        wifiJson.put("ssid", entity.getSsid());
                        wifiJson.put("mac", entity.getBssid());
                        dataArray.put(wifiJson);
                    }
                }
                // If building the JSON throws, the exception is printed and the possibly
                // incomplete result object is still sent.
                result.put("data", dataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackArray.put(result);
            callbackContext.sendCallback(callbackArray);
        }
    }

    /**
     * Listener for ping: success sends [null], and failure sends an error built by
     * createResultJson with the ret and "ping failed".
     */
    public class PingCallback implements OnPingListener {
        @Override
        public void onPingResult(int ret) {
            HermesCallbackContext callbackContext = getCallback(this);
            removeCallback(this);
            JSONArray callbackArray = new JSONArray();
            if (ret == 0) {
                callbackArray.put((String)null);
            } else {
                callbackArray.put(createResultJson(ret, "ping failed"));
            }
            callbackContext.sendCallback(callbackArray);
        }
    }

    /**
     * Expects [callbackId, netType, configs], for example
     * ["cb1","WIFI",{"wifi":{"ssid":"s","password":"p","authType":"WPA2"}}]. It validates, applies
     * the type's config through setGprsConfig, setLanConfig or setWifiConfig, and calls
     * openNetwork only when that config call returned 0. Success here means the open was started,
     * and the outcome arrives through OpenCallback.
     */
    public final HermesPluginResult open(JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String callbackId = null;
        String netType = null;
        JSONObject configs = null;
        NetworkTypeEnum networkType = null;
        JSONObject specificConfig = null;

        try {
            callbackId = args.getString(0);
            netType = args.getString(1);
            configs = args.getJSONObject(2);
        } catch (JSONException e) {
            // When args[0] itself could not be read, callbackId is null and only the returned
            // result reports the error; otherwise the script callback is told as well.
            if (callbackId != null) {
                sendErrorWithCallbackId(cbContext, callbackId, 2, "Bad param");
            }
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        networkType = parseNetworkType(netType);
        if (networkType == null) {
            if (callbackId != null) {
                sendErrorWithCallbackId(cbContext, callbackId, 2, "Bad param");
            }
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Picks the sub-object under "gprs", "lan" or "wifi"; a missing or non-object entry gives
        // null from optJSONObject and is rejected as Bad param just below.
        if (netType.equals(gprsType)) {
            specificConfig = configs.optJSONObject("gprs");
        } else if (netType.equals(lanType)) {
            specificConfig = configs.optJSONObject("lan");
        } else if (netType.equals(wifiType)) {
            specificConfig = configs.optJSONObject("wifi");
        } else {
            if (callbackId != null) {
                sendErrorWithCallbackId(cbContext, callbackId, 2, "Bad param");
            }
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        if (specificConfig == null) {
            if (callbackId != null) {
                sendErrorWithCallbackId(cbContext, callbackId, 2, "Bad param");
            }
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Created before the try so that every catch can pass the same instance to removeCallback.
        OpenCallback callback = new OpenCallback();
        try {
            int ret = 0;
            if (netType.equals(gprsType)) {
                GprsParamsEntity param = new GprsParamsEntity();
                String apn = specificConfig.optString("apn");
                if (apn != null) param.setApn(apn);
                String userName = specificConfig.optString("userName");
                if (userName != null) param.setUsername(userName);
                String password = specificConfig.optString("password");
                if (password != null) param.setPassword(password);
                ret = networkManager.setGprsConfig(param);
            } else if (netType.equals(lanType)) {
                LanParamsEntity param = new LanParamsEntity();
                String dns1 = specificConfig.optString("dns1");
                if (dns1 != null) param.setDns1(dns1);
                String dns2 = specificConfig.optString("dns2");
                if (dns2 != null) param.setDns2(dns2);
                String gateway = specificConfig.optString("gateway");
                if (gateway != null) param.setGateway(gateway);
                String localIp = specificConfig.optString("localIp");
                if (localIp != null) param.setIp(localIp);
                String mask = specificConfig.optString("mask");
                if (mask != null) param.setMask(mask);
                // optBoolean yields false when "isDhcp" is absent, so an omitted flag passes false
                // to setDhcp.
                boolean isDhcp = specificConfig.optBoolean("isDhcp");
                param.setDhcp(isDhcp);
                ret = networkManager.setLanConfig(param);
            } else if (netType.equals(wifiType)) {
                WifiParamsEntity param = new WifiParamsEntity();
                // setWifiConfig runs only when at least one of authType, ssid or password was read
                // as non-null; otherwise ret stays 0 and openNetwork is called without a new Wi-Fi
                // config.
                boolean needSet = true;
                String authType = specificConfig.optString("authType");
                if (authType != null) {
                    // parseWifiAuthType returns null for a name it does not know, and that null is
                    // passed to setAuthType as is.
                    param.setAuthType(parseWifiAuthType(authType));
                    needSet = false;
                }
                String ssid = specificConfig.optString("ssid");
                if (ssid != null) {
                    param.setSsid(ssid);
                    needSet = false;
                }
                String password = specificConfig.optString("password");
                if (password != null) {
                    param.setPassword(password);
                    needSet = false;
                }
                boolean isHidden = specificConfig.optBoolean("isHidden");
                param.setHidden(isHidden);
                String eapIdentity = specificConfig.optString("eapIdentity");
                param.setEapIdentity(eapIdentity);
                String eapPassword = specificConfig.optString("eapPassword");
                param.setEapPassword(eapPassword);
                String caCertPath = specificConfig.optString("caCertPath");
                param.setCaCertPath(caCertPath);
                String clientCertPath = specificConfig.optString("clientCertPath");
                param.setClientCertPath(clientCertPath);
                String eapAnonymousIdentity = specificConfig.optString("eapAnonymousIdentity");
                param.setEapAnonymousIdentity(eapAnonymousIdentity);
                if (!needSet) {
                    ret = networkManager.setWifiConfig(param);
                }
            }
            JSONArray callbackArray = new JSONArray();
            // The id is set on the context before registration so both the later listener reply
            // and any error sent here reach the same script callback.
            cbContext.setCallbackId(callbackId);
            if (ret == 0) {
                // Registration must come before openNetwork so a result the listener delivers can
                // find its context.
                putCallback(callback, cbContext);
                boolean openRet = networkManager.openNetwork(networkType, callback);
                if (openRet) {
                    result.setInnerCode(0);
                    result.setMessage("Success");
                } else {
                    // A false return from openNetwork is treated as a failure: the registration is
                    // dropped, and code 1 goes to both the callback and the result.
                    removeCallback(callback);
                    sendErrorWithCallbackId(cbContext, callbackId, 1, "open failed");
                    result.setInnerCode(1);
                    result.setMessage("Fail");
                }
            } else {
                // On a config failure the config call's return value becomes the inner code, e.g.
                // setLanConfig returning 3 gives innerCode 3 and a callback error built from
                // createResultJson(3, "setconfig failed").
                removeCallback(callback);
                JSONObject error = createResultJson(ret, "setconfig failed");
                callbackArray.put(error);
                cbContext.sendCallback(callbackArray);
                result.setInnerCode(ret);
                result.setMessage("set config failed");
            }
        } catch (SdkException e) {
            removeCallback(callback);
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 4, "Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(callback);
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 5, "Call Service Exception");
        }
        return result;
    }

    /**
     * Exact, case-sensitive match; "wifi" or "Wifi" gives null, which callers treat as Bad param.
     * A null type is not accepted, since equals is called on it.
     */
    public final NetworkTypeEnum parseNetworkType(String type) {
        if (type.equals(gprsType)) {
            return NetworkTypeEnum.GPRS;
        } else if (type.equals(lanType)) {
            return NetworkTypeEnum.LAN;
        } else if (type.equals(wifiType)) {
            return NetworkTypeEnum.WIFI;
        } else {
            return null;
        }
    }

    /**
     * Case-sensitive; both "WPA" and "WPA2" give WPA2, and any other string gives null.
     */
    public final WifiAuthTypeEnum parseWifiAuthType(String type) {
        if (type.equals("OPEN")) {
            return WifiAuthTypeEnum.OPEN;
        } else if (type.equals("WEP")) {
            return WifiAuthTypeEnum.WEP;
        } else if (type.equals("WPA")) {
            return WifiAuthTypeEnum.WPA2;
        } else if (type.equals("WPA2")) {
            return WifiAuthTypeEnum.WPA2;
        } else if (type.equals("WPA2_PSK")) {
            return WifiAuthTypeEnum.WPA2_PSK;
        } else {
            return null;
        }
    }

    /**
     * Turns a state into the string sent to scripts; any value other than the five listed,
     * including null, becomes "UNKNOWN".
     */
    public final String stateName(StateEnum state) {
        if (state == StateEnum.CONNECTED) {
            return "CONNECTED";
        } else if (state == StateEnum.CONNECTING) {
            return "CONNECTING";
        } else if (state == StateEnum.DISCONNECTED) {
            return "DISCONNECTED";
        } else if (state == StateEnum.DISCONNECTING) {
            return "DISCONNECTING";
        } else if (state == StateEnum.SUSPENDED) {
            return "SUSPENDED";
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * Expects [callbackId, netType] and follows the same register-then-call pattern as open; a
     * success result means the close was accepted, with completion reported by CloseCallback.
     */
    public final HermesPluginResult close (JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String callbackId = null;
        String netType = null;
        try {
            callbackId = args.getString(0);
            netType = args.getString(1);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            if (callbackId != null) {
                sendErrorWithCallbackId(cbContext, callbackId, 2, "Bad param");
            }
            return result;
        }

        NetworkTypeEnum networkType = parseNetworkType(netType);
        // Both strings were read at this point, so callbackId is non-null and the error can go to
        // the callback unconditionally.
        if (networkType == null) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            sendErrorWithCallbackId(cbContext, callbackId, 2, "Bad param");
            return result;
        }

        CloseCallback callback = new CloseCallback();

        try {
            cbContext.setCallbackId(callbackId);
            putCallback(callback, cbContext);
            boolean closeRet = networkManager.closeNetwork(networkType, callback);
            JSONArray callbackArray = new JSONArray();

            if (closeRet) {
                result.setInnerCode(0);
                result.setMessage("Success");
            } else {
                removeCallback(callback);
                sendErrorWithCallbackId(cbContext, callbackId, 1, "close failed");
                result.setInnerCode(1);
                result.setMessage("Fail");
            }
        } catch (SdkException e) {
            removeCallback(callback);
            sendErrorWithCallbackId(cbContext, callbackId, 4, "Sdk Exception");
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(callback);
            sendErrorWithCallbackId(cbContext, callbackId, 5, "Call Service Exception");
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Queries LAN, Wi-Fi and GPRS state synchronously and sends [null,
     * {"ethernet":{status},"wifi":{status, ssid?},"gprs":{status, apn}}]. The casts require
     * getNetworkState to return a NetworkStateDetail for WIFI and a NetworkStateInfo for GPRS.
     */
    public final HermesPluginResult getInfo (JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String callbackId = null;
        try {
            callbackId = args.getString(0);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        try {
            Activity activity = cbContext.getActivity();
            NetworkState lanState = networkManager.getNetworkState(activity, NetworkTypeEnum.LAN);
            NetworkStateDetail wifiState = (NetworkStateDetail) networkManager.getNetworkState(activity, NetworkTypeEnum.WIFI);
            NetworkStateInfo gprsState = (NetworkStateInfo) networkManager.getNetworkState(activity, NetworkTypeEnum.GPRS);
            JSONArray callbackArray = new JSONArray();
            callbackArray.put((String)null);
            JSONObject networkJson = new JSONObject();
            JSONObject lanJson = new JSONObject();
            lanJson.put("status", stateName(lanState.getState()));
            networkJson.put("ethernet", lanJson);
            JSONObject wifiJson = new JSONObject();
            wifiJson.put("status", stateName(wifiState.getState()));
            String ssid = wifiState.getDetail();
            if (ssid != null) {
                // the reported SSID may be wrapped in double quotes
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    // Example: a detail of "\"Office\"" (length 8) becomes substring(1, 7), which
                    // is Office.
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                // The "ssid" key is present only when getDetail returned a value.
                wifiJson.put("ssid", ssid);
            }
            networkJson.put("wifi", wifiJson);
            JSONObject gprsJson = new JSONObject();
            gprsJson.put("status", stateName(gprsState.getState()));
            gprsJson.put("apn", gprsState.getDetail());
            networkJson.put("gprs", gprsJson);
            callbackArray.put(networkJson);
            cbContext.setCallbackId(callbackId);
            cbContext.sendCallback(callbackArray);
            result.setInnerCode(0);
            result.setMessage("Success");
        } catch (JSONException e) {
            result.setInnerCode(1);
            result.setMessage("Json exception");
            sendErrorWithCallbackId(cbContext, callbackId, 1, "Json exception");
        } catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 4, "Sdk Exception");
        }

        return result;
    }

    /**
     * Expects [callbackId]; success means the scan was started, and the access-point list arrives
     * later through WifiScanCallback.
     */
    public final HermesPluginResult getWifiList(JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();
        String callbackId = null;
        try {
            callbackId = args.getString(0);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        WifiScanCallback callback = new WifiScanCallback();
        try {
            cbContext.setCallbackId(callbackId);
            putCallback(callback, cbContext);
            networkManager.scanWifiId(callback);
            result.setInnerCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            removeCallback(callback);
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 4, "Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(callback);
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 5, "Call Service Exception");
        }
        return result;
    }

    /**
     * Expects [callbackId, host, pingCount]; success means the ping was started, and its outcome
     * arrives through PingCallback.
     */
    public final HermesPluginResult ping (JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String callbackId = null;
        String host = null;
        int pingCount;

        try {
            callbackId = args.getString(0);
            host = args.getString(1);
            pingCount = args.getInt(2);
        } catch (JSONException e) {
            // callbackId is non-null here only when the failure came from reading host or
            // pingCount.
            if (callbackId != null) {
                sendErrorWithCallbackId(cbContext, callbackId, 2, "Bad param");
            }
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        PingCallback callback = new PingCallback();
        try {
            cbContext.setCallbackId(callbackId);
            putCallback(callback, cbContext);
            networkManager.ping(host, pingCount, callback);
            result.setInnerCode(0);
            result.setMessage("Success");
        } catch (SdkException e) {
            removeCallback(callback);
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 4, "Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(callback);
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            sendErrorWithCallbackId(cbContext, callbackId, 5, "Call Service Exception");
        }
        return result;
    }

    /**
     * Expects [name] and answers synchronously with no callback; the string from queryNetworkInfo
     * goes into the result data. A null answer sets innerCode 1 with null data, and only
     * SdkException is caught here.
     */
    public final HermesPluginResult dnsResolve(JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();
        String dns = null;
        try {
            dns = args.getString(0);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }
        try {
            String ret = networkManager.queryNetworkInfo(dns);
            if (ret != null) {
                result.setInnerCode(0);
                result.setMessage("Success");
            } else {
                result.setInnerCode(1);
                result.setMessage("Success");
            }
            result.setData(ret);
        } catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        return result;
    }

    /**
     * Dispatches on action alone; the service argument is not used, and any unlisted action gives
     * code 8.
     */
    @Override
    public HermesPluginResult execute(String service, String action, JSONArray args,
            HermesCallbackContext cbContext) {
        HermesPluginResult result;
        if (action.equals("open")) {
            result = open(args, cbContext);
        } else if (action.equals("close")) {
            result = close(args, cbContext);
        } else if (action.equals("ping")) {
            result = ping(args, cbContext);
        } else if (action.equals("dnsResolve")){
            result = dnsResolve(args, cbContext);
        } else if (action.equals("getWifiList")){
            result = getWifiList(args, cbContext);
        } else if (action.equals("getInfo")){
            result = getInfo(args, cbContext);
        } else {
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }
        return result;
    }
}
