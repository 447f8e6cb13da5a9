/*
 * Exposes a cash-dispensing device service to the Hermes plugin layer. execute maps each action
 * string to a handler that checks its JSON arguments, calls CashServiceManager and returns a
 * HermesPluginResult. Its inner code is 0 when the request is accepted, 2 for bad or missing
 * arguments, 5 when no service is usable and 8 for an unknown action; otherwise it is 1 or the
 * service's own return value. Long-running requests pair a listener field with the caller's
 * HermesCallbackContext through putCallback. When the service answers, that listener looks the
 * context up by itself, removes it and sends an [error, data] array, or the error slot alone for
 * recover and cash-taken. open or CDMOpenConnect must run first to create serviceConnector,
 * bindState and serviceManager; the static serviceBound flag, set on a connect status of 0 and
 * cleared by close, is shared by all instances.
 */
package com.dorsaza.upos.sdk.plugin;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dorsaza.upos.sdk.atm.cashservice.CashServiceManager;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnActiveLogListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnAlarmListerner;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashGettedLinstener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashRecoverListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnDevStatusListener;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;
import com.dorsaza.upos.sdk.atm.cashservice.bean.LogObject;
import com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050;
import com.dorsaza.upos.sdk.atm.cashservice.system.CashEventAdapter;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class CashServiceEntry extends HermesPluginEntry {
    /**
     * Static, so the bound state outlives any one entry and is shared by every instance. It is set
     * only through setServiceBound when onStatus sees 0, and cleared by close. When it is true,
     * open skips connect and answers its callback at once.
     */
    public static boolean serviceBound=false;

    /**
     * Null until open (when connect does not return -1) or openConnect creates it. Every device
     * action tests it before use and answers code 5 while it is null.
     */
    public CashServiceManager serviceManager = null;
    /**
     * Obtained from CNMD050.getInstance with the application context. close calls disconnect on
     * it, and open or openConnect rebuild it when it is null.
     */
    public CNMD050 serviceConnector;
    /**
     * Adapter registered on serviceConnector. Its received flag is the second gate, beside
     * serviceManager, that device actions test. open sets it false before connecting and true when
     * reusing a bound service; openConnect sets it true directly.
     */
    public CashEventAdapter bindState;

    /**
     * Each listener is a single instance, so every request of one kind is registered under the
     * same object with putCallback and is answered by the same stub.
     */
    public OnCashDispenseListenerImpl dispenseListener = new OnCashDispenseListenerImpl();//出钞回调
    public OnActiveLogListenerImpl activeLogListener = new OnActiveLogListenerImpl();//获取钞箱交易日志的回调
    public OnCashRecoverListenerImpl recoverListener = new OnCashRecoverListenerImpl();//回收钞票的回调
    public OnCashGettedLinstenerImpl cashGettedListener = new OnCashGettedLinstenerImpl();//监控客户取走钞票的后台回调
    public OnAlarmListernerImpl alarmListener = new OnAlarmListernerImpl();//关闭客户取款动作警报的后台回调
    public OnCashSNRListenerImpl snrListener = new OnCashSNRListenerImpl();//获取钞票序列号的后台回调
    public OnDevStatusListenerImpl devStatusListener = new OnDevStatusListenerImpl();

    /**
     * Shared by open, CDMInit and CDMOpenConnect. All three register their callback under this one
     * object, and its onStatus and sendResult find and remove that same entry.
     */
    public StatusListenerImpl serviceStatusListener = new StatusListenerImpl();

    /**
     * Passes the plugin identifier string, the plugin name "cash" and a version string to
     * HermesPluginEntry.
     */
    public CashServiceEntry() {
        super("e654660b1280925ce2aceb25cdd3a75e", "cash", "0.1.0");
    }

    /**
     * Receives banknote serial-number results from the service for CashGetSNR requests.
     */
    public class OnCashSNRListenerImpl extends OnCashSNRListener.Stub{

        @Override
        public void onCashSnr(int code, String msg) throws RemoteException {
            // Find and remove happen before anything is sent, so the pairing is cleared even when
            // building the JSON throws. When no context is paired with this listener, the event is
            // dropped.
            HermesCallbackContext callbackContext = findSnrCallback(CashServiceEntry.this, this);
            removeSnrCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                try {
                    JSONArray args = new JSONArray();
                    JSONObject error = null, data = null;
                    new StringBuilder().append("CashSNR code:").append(code);

                    // Any non-zero code becomes an error object carrying that code. Code 0 passes
                    // msg through unchanged under "CrownList".
                    if (code != 0) {
                        error = snrError(CashServiceEntry.this, code, "get cash SNR fail");
                    } else {
                        data = new JSONObject();
                        data.put("CrownList", msg);
                    }
                    // Error slot first, data slot second, and exactly one of them is non-null. For
                    // example, code 3 gives [error object for 3, null].
                    args.put(error);
                    args.put(data);

                    callbackContext.sendCallback(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delivers dispense outcomes for CDMDispense, including the -1 event that dispense raises
     * itself when the amount or unit cannot be read.
     */
    public class OnCashDispenseListenerImpl extends OnCashDispenseListener.Stub {
        @Override
        public void onCashDispense(int resultCode, String cashSN, CASSETTEINFO[] cassetteinfos) throws RemoteException {
            // Same lookup-then-remove order as the other listeners, so a later event for this
            // listener finds no context unless a new request registered one.
            HermesCallbackContext callbackContext = findDispenseCallback(CashServiceEntry.this, this);
            removeDispenseCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                try {
                    JSONArray args = new JSONArray();
                    JSONObject error = null, data = null;
                    // Only resultCode 0 builds data. With two cassettes the payload is {"CashSN":
                    // cashSN, "cassetteinfo": [info0, info1]}.
                    if (resultCode == 0) {
                        data = new JSONObject();
                        data.put("CashSN", cashSN);
                        JSONArray CASSETTEINFOS = new JSONArray();
                        // A null or empty cassette array still yields a one-element array holding
                        // a default CASSETTEINFO, so the caller always finds index 0.
                        if (cassetteinfos != null && cassetteinfos.length > 0) {
                            for (int i = 0; i < cassetteinfos.length; i++) {
                                CASSETTEINFOS.put(i, cassetteinfos[i]);
                            }
                        } else {
                            CASSETTEINFOS.put(0, new CASSETTEINFO());
                        }
                        data.put("cassetteinfo", CASSETTEINFOS);
                    } else {
                        // Any non-zero result, including the -1 from an unreadable request, goes
                        // out as an error object with that code and a null data slot.
                        error = dispenseError(CashServiceEntry.this, resultCode, "dispense failed");
                    }
                    args.put(error);
                    args.put(data);
                    callbackContext.sendCallback(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Answers CDMGetActiveLog. The data slot here is an array of LogObject entries rather than an
     * object.
     */
    public class OnActiveLogListenerImpl extends OnActiveLogListener.Stub {
        @Override
        public void onActiveLog(int resultCode, LogObject[] log) throws RemoteException {
            // Lookup and removal come first, as in every listener here.
            HermesCallbackContext callbackContext = findActiveLogCallback(CashServiceEntry.this, this);
            removeActiveLogCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                try {
                    JSONArray args = new JSONArray();
                    JSONObject error = null;
                    JSONArray data = null;
                    if (resultCode == 0) {
                        data = new JSONArray();
                        // A null or empty log with result 0 still returns one default LogObject,
                        // so data is never an empty array on success.
                        if (log != null && log.length > 0) {
                            for (int i = 0; i < log.length; i++) {
                                data.put(i, log[i]);
                            }
                        } else {
                            data.put(0, new LogObject());
                        }
                    } else {
                        error = getActiveLogError(CashServiceEntry.this, resultCode, "getActiveLog failed");
                    }
                    args.put(error);
                    args.put(data);
                    callbackContext.sendCallback(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the cash recover result with an error slot only.
     */
    public class OnCashRecoverListenerImpl extends OnCashRecoverListener.Stub {

        @Override
        public void onCashRecover(int result) throws RemoteException {
            HermesCallbackContext callbackContext = findRecoverCallback(CashServiceEntry.this, this);
            removeRecoverCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                JSONArray args = new JSONArray();
                JSONObject error = null;
                // On result 0 the array holds a single null entry; any other value becomes an
                // error object with that code.
                if (result != 0) {
                    error = recoverError(CashServiceEntry.this, result, "CashRecover failed");
                }
                args.put(error);
                callbackContext.sendCallback(args);
            }
        }
    }

    /**
     * Answers the alarm request made by closeDeviceAlarm, which execute reaches through the action
     * "closeDeviceAlarmelse".
     */
    public class OnAlarmListernerImpl extends OnAlarmListerner.Stub {
        @Override
        public void onAlarm(int nResult, int nTimeOut) throws RemoteException {
            HermesCallbackContext callbackContext = findAlarmCallback(CashServiceEntry.this, this);
            removeAlarmCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                try {
                    JSONArray args = new JSONArray();
                    JSONObject error = null;
                    JSONObject data = null;
                    // On nResult 0 the data reports nTimeOut under "timeOut"; otherwise an error
                    // object carries nResult.
                    if (nResult == 0) {
                        data = new JSONObject();
                        data.put("timeOut", nTimeOut);
                    } else {
                        error = alarmError(CashServiceEntry.this, nResult, "CashRecover failed");
                    }
                    args.put(error);
                    args.put(data);
                    callbackContext.sendCallback(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Answers CDMCashGettedStatus once the service reports whether the customer took the cash.
     */
    public class OnCashGettedLinstenerImpl extends OnCashGettedLinstener.Stub {
        @Override
        public void onCashGetted(int result) throws RemoteException {
            HermesCallbackContext callbackContext = findGettedCallback(CashServiceEntry.this, this);
            removeGettedCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                JSONArray args = new JSONArray();
                JSONObject error = null;
                // Same one-slot shape as recover: a null entry means result 0, and any other
                // result becomes an error object.
                if (result != 0) {
                    error = cashNotGottenError(CashServiceEntry.this, result, "cash is not get");
                }
                args.put(error);
                callbackContext.sendCallback(args);
            }
        }
    }

    /**
     * Answers GetDevStatus with the device state as a flat JSON object.
     */
    public class OnDevStatusListenerImpl extends OnDevStatusListener.Stub {
        @Override
        public void onDevStatus(Bundle state) throws RemoteException {
            HermesCallbackContext callbackContext = findDevStatusCallback(CashServiceEntry.this, this);
            removeDevStatusCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                JSONArray args = new JSONArray();
                JSONObject error = null;
                JSONObject data = null;
                try {
                    // A null or empty bundle is reported as error -1, since this callback carries
                    // no result code to test instead.
                    if (state != null && !state.isEmpty()) {
                        data = new JSONObject();
                        Set<String> keys = state.keySet();
                        for (String key : keys) {
                            // Bundle.getString yields null for keys whose value is not a String,
                            // and JSONObject.put with a null value removes the key. Such entries
                            // are therefore left out of the data.
                            data.put(key, state.getString(key));
                        }
                    } else {
                        error = devStatusError(CashServiceEntry.this, -1, "get Dev Status fail");
                    }
                    args.put(error);
                    args.put(data);
                    callbackContext.sendCallback(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A plain listener, not a binder stub. It serves the connect status from
     * serviceConnector.connect and the open and init results produced on worker threads.
     */
    public class StatusListenerImpl implements OnCashServiceStatusListener {
        @Override
        public void onStatus(int status) {
            // open also calls this directly when the service is already bound, so in that case the
            // callback is sent before execute returns.
            HermesCallbackContext callbackContext = findConnectCallback(CashServiceEntry.this, this);
            removeConnectCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                try {
                    JSONArray args = new JSONArray();
                    JSONObject error = null;
                    JSONObject data = null;
                    // Status 0 both answers the caller with isBindCashService true and sets the
                    // static serviceBound flag, which makes later opens skip connecting.
                    if (status == 0) {
                        data = new JSONObject();
                        data.put("isBindCashService", true);
                        setServiceBound(true);
                    } else {
                        // Every non-zero status is reported with inner code 1, not with the status
                        // value itself.
                        error = connectError(CashServiceEntry.this, 1, "login failed");
                    }
                    args.put(error);
                    args.put(data);
                    callbackContext.sendCallback(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called from the openConnect worker thread with the setDeviceParam code, or with 1 if the
         * open parameters could not be read.
         */
        public void onOpenResult(int result) {
            sendResult(result);
        }

        /**
         * Called from the init worker thread with the getRecycleCount code.
         */
        public void onInitResult(int result) {
            sendResult(result);
        }

        /**
         * Sends a one-element array whose result JSON carries the code as given, 0 included. The
         * caller reads success or failure from that code rather than from a null error slot.
         */
        public final void sendResult(int result) {
            HermesCallbackContext callbackContext = findStatusCallback(CashServiceEntry.this, this);
            removeStatusCallback(CashServiceEntry.this, this);
            if (null != callbackContext) {
                new StringBuilder().append("code:").append(result);
                JSONArray args = new JSONArray();
                JSONObject error = null;
                error = statusError(CashServiceEntry.this, result, "status result");
                args.put(error);
                callbackContext.sendCallback(args);
            }
        }
    }

    /**
     * Dispatches on exact, case-sensitive action strings. Each branch returns its handler's
     * HermesPluginResult unchanged.
     */
    @Override
    public HermesPluginResult execute(String serviceId, String action, JSONArray args, HermesCallbackContext callbackContext) {
        new StringBuilder().append("exec instanceId:").append(serviceId).append(" args:").append(args).append(" action:").append(action);
        HermesPluginResult result = null;
        // open and CDMOpenConnect are the only actions that create serviceManager; the device
        // actions below depend on one of them having run.
        if (action.equals("open")) {
            result = open(args,callbackContext);
        }
        else if (action.equals("CDMAddCash")){
            result = addCash(args);
        } else if (action.equals("CDMClearCounters")) {
            result = clearCounters();
        } else if (action.equals("CDMCloseConnect")) {
            result = closeConnect();
        } else if (action.equals("CDMGetCassetteID")) {
            result = getCassetteId();
        } else if (action.equals("CDMDispense")) {
            result = dispense(args,callbackContext);
        } else if (action.equals("CDMGetCassetteInfo")) {
            result = getCassetteInfo();
        } else if (action.equals("SIUGetDoorStatus")) {
            result = getDoorStatus(args);
        } else if (action.equals("SIUGetLight")) {
            result = getLight(args);
        } else if (action.equals("SIUGetStatus")) {
            result = getSiuStatus();
        } else if (action.equals("CDMGetSNRStatus")) {
            result = getSnrStatus();
        } else if (action.equals("CDMGetStatus")) {
            result = getStatus();
        } else if (action.equals("CDMInit")) {
            result = init(args,callbackContext);
        } else if (action.equals("CDMLock")) {
            result = lock();
        } else if (action.equals("CDMOpenConnect")) {
            result = openConnect(args,callbackContext);
        } else if (action.equals("ResetCassetteInf")) {
            result = resetCassetteInfo();
        } else if (action.equals("SIUSetLight")) {
            result = setLight(args);
        } else if (action.equals("CAMStartMonitor")) {
            result = startMonitor(args);
        } else if (action.equals("CAMStopMonitor")) {
            result = stopMonitor(args);
        } else if (action.equals("CDMUnlock")) {
            result = unlock();
        } else if (action.equals("close")) {//清理服务
            result = close();
        } else if (action.equals("LoadKey")) {
            result = loadKey(args);
        } else if (action.equals("WriteLog")) {
            result = writeLog(args);
        } else if (action.equals("SetLogInfo")) {
            result = setLogInfo(args);
        } else if (action.equals("CDMGetActiveLog")) {
            result = getActiveLog(args,callbackContext);
        } else if (action.equals("CDMCashRecover")) {
            result = cashRecover(args,callbackContext);
        } else if (action.equals("CDMCashGettedStatus")) {
            result = getCashGettedStatus(args,callbackContext);
        } else if (action.equals("closeDeviceAlarmelse")) {
            result = closeDeviceAlarm(args,callbackContext);
        } else if (action.equals("getATMDevInfo")) {
            result = getAtmDevInfo();
        } else if (action.equals("operationCDMSystem")) {
            result = operateCdmSystem(args);
        } else if (action.equals("CashGetSNR")) {
            result = getCashSnr(args,callbackContext);
        } else if (action.equals("GetDevStatus")) {
            result = getDevStatus(args,callbackContext);
        }else {//不支持的命令
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }
        return result;
    }

    /**
     * args[0] must be the callback id. The state itself arrives later through devStatusListener.
     */
    public final HermesPluginResult getDevStatus(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                String callbackId = null;
                int resultc;
                try{
                    callbackId = args.getString(0);
                    callbackContext.setCallbackId(callbackId);
                    // Registration comes before the service call, so an answer delivered during
                    // getDevStatus can already find the context.
                    putCallback(devStatusListener,callbackContext);
                    resultc = serviceManager.getDevStatus(devStatusListener);
                }catch (JSONException e){
                    if (null != callbackId){
                        sendError(callbackContext, 2, "Bad param");
                    }
                    result.setInnerCode(2);
                    result.setMessage("Bad param");
                    e.printStackTrace();
                    return result;
                }
                // The immediate result only tells whether the request was issued: -1 from the
                // service maps to 1, and any other value maps to 0.
                if (-1 != resultc ){
                    result.setInnerCode(0);
                }else {
                    result.setInnerCode(1);
                }
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            // A null or empty args array gets code 2 without a message, unlike the "Bad param"
            // path for an unreadable callback id.
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Synchronous: args[0] and args[1] are passed to operateCdm, and a non-empty reply is returned
     * as data.
     */
    public final HermesPluginResult operateCdmSystem(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                try{
                    String strRedundant = args.getString(0);
                    String strSupervisor = args.getString(1);
                    String strA = serviceManager.operateCdm(strRedundant,strSupervisor);
                    // An empty reply counts as failure (code 1). A missing second argument also
                    // ends in code 1, through the catch.
                    if (!strA.isEmpty()){
                        result.setInnerCode(0);
                        result.setData(strA);
                    }else {
                        result.setInnerCode(1);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    result.setInnerCode(1);
                }
            }else{
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Copies only the "vendorInfo" and "version" entries, each only when present, so a bundle
     * without them yields an empty object with code 0.
     */
    public final HermesPluginResult getAtmDevInfo() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            try {
                BaseBundle bundle = serviceManager.getDeviceInfo();
                // When the service returns no bundle, no inner code or data is set on the result
                // here.
                if (bundle != null) {
                    JSONObject data = new JSONObject();
                    if(bundle.containsKey("vendorInfo")){
                        data.put("vendorInfo", bundle.getString("vendorInfo"));
                    }
                    if(bundle.containsKey("version")){
                        data.put("version", bundle.getString("version"));
                    }
                    result.setInnerCode(0);
                    result.setData(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result.setInnerCode(1);//失败
            }
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Expects args [callbackId, operateRole, phoneNum, validateMsg]. The outcome comes later
     * through alarmListener.
     */
    public final HermesPluginResult closeDeviceAlarm(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                String callbackId = null;
                try{
                    callbackId = args.getString(0);
                    String operateRole = args.getString(1);
                    String phoneNum = args.getString(2);
                    String validateMsg = args.getString(3);
                    new StringBuilder().append("closeAlarm callbackId = ").append(callbackId).append(" operateRole:").append(operateRole).append(" phoneNum:").append(phoneNum).append(" validateMsg:").append(validateMsg);
                    callbackContext.setCallbackId(callbackId);
                    putCallback(alarmListener,callbackContext);
                    serviceManager.registerAlarm(operateRole,phoneNum,validateMsg,alarmListener);
                }catch (JSONException e){
                    // When the callback id was read but a later field is missing, the caller's
                    // callback also receives the Bad param error, besides the immediate code 2.
                    if (null != callbackId){
                        sendError(callbackContext, 2, "Bad param");
                    }
                    result.setInnerCode(2);
                    result.setMessage("Bad param");
                    e.printStackTrace();
                    return result;
                }
                // Code 0 only means the request was handed to the service.
                result.setInnerCode(0);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * args is [callbackId, dispenseAmount, nCashUnit]. The outcome is delivered later through
     * dispenseListener, and the returned 0 means the request was taken, whatever dispenseCash
     * returned.
     */
    public final HermesPluginResult dispense(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                String callbackIds =null;
                String callbackId = null;
                try{
                    new StringBuilder().append("dispense callbackIds = ").append(callbackIds);
                    callbackId = args.getString(0);
                    new StringBuilder().append("dispense callbackId = ").append(callbackId);
                }catch (JSONException e){
                    if (null != callbackId){
                        sendError(callbackContext, 2, "Bad param");
                    }
                    result.setInnerCode(2);
                    result.setMessage("Bad param");
                    e.printStackTrace();
                    return result;
                }
                // The callback is registered before the amount and unit are read, so the -1 event
                // raised on a parse failure below can still reach the caller.
                callbackContext.setCallbackId(callbackId);
                putCallback(dispenseListener,callbackContext);
                try{
                    int dispenseAmount = args.getInt(1);
                    int nCashUnit = args.getInt(2);
                    new StringBuilder().append("dispense dispenseAmount = ").append(dispenseAmount);
                    int code = serviceManager.dispenseCash(dispenseAmount,nCashUnit,dispenseListener);
                    new StringBuilder().append("dispense ret = ").append(code);
                }catch (JSONException e){
                    try{
                        // An unreadable dispenseAmount or nCashUnit is turned into a failed dispense event
                        // with code -1 rather than a bad-param result.
                        dispenseListener.onCashDispense(-1,null,null);
                    }catch (RemoteException e1){
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                result.setInnerCode(0);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Builds nine placeholder cassette records, each with its own CASSETTEID, for getCassetteInfos
     * to fill. A nine-slot count array is passed too, and only its index 0 is reported.
     */
    public final HermesPluginResult getCassetteInfo() {
        HermesPluginResult result = new HermesPluginResult();
        int code = 1;
        if (null != serviceManager && bindState.received){
            CASSETTEINFO a = new CASSETTEINFO();
            a.cassetteId = new CASSETTEID();
            CASSETTEINFO b = new CASSETTEINFO();
            b.cassetteId = new CASSETTEID();
            CASSETTEINFO c = new CASSETTEINFO();
            c.cassetteId = new CASSETTEID();
            CASSETTEINFO d = new CASSETTEINFO();
            d.cassetteId = new CASSETTEID();
            CASSETTEINFO e = new CASSETTEINFO();
            e.cassetteId = new CASSETTEID();
            CASSETTEINFO f = new CASSETTEINFO();
            f.cassetteId = new CASSETTEID();
            CASSETTEINFO gg = new CASSETTEINFO();
            gg.cassetteId = new CASSETTEID();
            CASSETTEINFO h = new CASSETTEINFO();
            h.cassetteId = new CASSETTEID();
            CASSETTEINFO j = new CASSETTEINFO();
            j.cassetteId = new CASSETTEID();
            // The loop below always copies exactly nine entries, whatever count the service
            // reports in nCassettes.
            CASSETTEINFO[] data = new CASSETTEINFO[9];
            data[0] = a;
            data[1] = b;
            data[2] = c;
            data[3] = d;
            data[4] = e;
            data[5] = f;
            data[6] = gg;
            data[7] = h;
            data[8] = j;
            int []nCassettes = new int[9];
            int ret = serviceManager.getCassetteInfos(data,nCassettes);

            JSONArray info = new JSONArray();
            try{
                JSONArray cassettes = new JSONArray();
                for (int i=0;i<9;i++){
                    cassettes.put(i,data[i]);
                }
                // The data shape is [[nine cassette records], nCassettes[0]], for example [[c0 …
                // c8], 4] when the service reports four.
                info.put(0,cassettes);
                info.put(1,nCassettes[0]);
                // the service result only counts once the JSON was built
                code = ret;
            }catch (JSONException e1){
                e1.printStackTrace();
            }
            // Data is attached even when the code signals failure, so a caller must check the
            // inner code before trusting the records.
            result.setData(info);
            Gson gson = new Gson();
            new StringBuilder().append("getCassetteInfo data = ").append(gson.toJson(info)).append(" int:").append(nCassettes[0]);
            new StringBuilder().append("getCassetteInfo code = ").append(code);
            result.setInnerCode(code);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Reads args[0] as an int and returns getCashCountLimit's value as the inner code. A
     * non-integer argument leaves the code at 1.
     */
    public final HermesPluginResult getDoorStatus(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                int code = 1;
                try{
                    int data = args.getInt(0);
                    code = serviceManager.getCashCountLimit(data);
                    new StringBuilder().append("getDoorStatus code = ").append(code);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                result.setInnerCode(code);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * args[0] must be an object with an integer "Index", which is passed to checkCashLevel. Its
     * return becomes the inner code, or 1 when "Index" is missing.
     */
    public final HermesPluginResult getLight(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                int code = 1;
                try{
                    JSONObject data = args.getJSONObject(0);
                    int index = data.getInt("Index");
                    code = serviceManager.checkCashLevel(index);
                    new StringBuilder().append("getLight ret = ").append(code);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                result.setInnerCode(code);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Takes no arguments; the inner code is whatever getCashCapacity returns, so it can carry a
     * value rather than just success or failure.
     */
    public final HermesPluginResult getSiuStatus() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            int code = serviceManager.getCashCapacity();
            new StringBuilder().append("getsSiuStatus code = ").append(code);
            result.setInnerCode(code);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Same pattern: the inner code is the raw getCashAmount value.
     */
    public final HermesPluginResult getSnrStatus() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            int code = serviceManager.getCashAmount();
            new StringBuilder().append("getSnrStatus code = ").append(code);
            result.setInnerCode(code);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Same pattern with getRejectCount.
     */
    public final HermesPluginResult getStatus() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            int code = serviceManager.getRejectCount();
            new StringBuilder().append("getStatus code = ").append(code);
            result.setInnerCode(code);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    public final HermesPluginResult init(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            // The callback id is read before the service check, so a malformed request gets code 2
            // even when no service is bound.
            String callbackId = null;
            try{
                callbackId = args.getString(0);
                new StringBuilder().append("init callbackId = ").append(callbackId);
            }catch (JSONException e){
                if (null != callbackId){
                    sendError(callbackContext, 2, "Bad param");
                }
                result.setInnerCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            new StringBuilder().append("init bindServerStatus = ").append(null != bindState && bindState.received);
            if (null != serviceManager && bindState.received){
                // Registration precedes the thread start so that onInitResult can find the
                // context.
                callbackContext.setCallbackId(callbackId);
                putCallback(serviceStatusListener,callbackContext);
                // Runs getRecycleCount off the calling thread and reports its code through
                // serviceStatusListener.onInitResult, so execute returns 0 at once. Each call
                // starts its own thread, and init and openConnect results share one callback key.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        int code = serviceManager.getRecycleCount();
                        new StringBuilder().append("init code = ").append(code);
                        serviceStatusListener.onInitResult(code);
                    }
                }.start();
                result.setInnerCode(0);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * The inner code is the raw getDepositCount value.
     */
    public final HermesPluginResult lock() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            int code = serviceManager.getDepositCount();
            new StringBuilder().append("lock code = ").append(code);
            result.setInnerCode(code);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Unlike the other device actions, this one creates the service objects itself when
     * serviceManager is null, so it can run without open.
     */
    public final HermesPluginResult openConnect(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            String callbackId = null;
            try{
                callbackId = args.getString(0);
                new StringBuilder().append("openConnect callbackId = ").append(callbackId);
            }catch (JSONException e){
                if (null != callbackId){
                    sendError(callbackContext, 2, "Bad param");
                }
                result.setInnerCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            // received is forced true here, so the gate below passes right after creation. An
            // existing manager is reused together with its current bindState.
            if (null == serviceManager){
                serviceConnector = CNMD050.getInstance(callbackContext.getActivity().getApplicationContext());
                bindState = new CashEventAdapter();
                bindState.received = true;
                serviceConnector.addListener(bindState);
                serviceManager = new CashServiceManager(serviceConnector);
            }
            new StringBuilder().append("openConnect bindServerStatus = ").append(bindState.received);
            if (null != serviceManager && bindState.received) {
                callbackContext.setCallbackId(callbackId);
                putCallback(serviceStatusListener,callbackContext);
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try{
                            // args[1] must hold "nBaudrate", read as a long, and "Dev". Parsing
                            // happens on the worker thread, so a bad object is reported as result
                            // 1 through the callback after execute has already returned 0.
                            JSONObject data = args.getJSONObject(1);
                            Long baudRate = data.getLong("nBaudrate");
                            String dev = data.getString("Dev");
                            int code = serviceManager.setDeviceParam(dev,baudRate);
                            new StringBuilder().append("openConnect code = ").append(code);
                            serviceStatusListener.onOpenResult(code);
                        } catch (JSONException e) {
                            serviceStatusListener.onOpenResult(1);
                            e.printStackTrace();
                        }
                    }
                }.start();
                result.setInnerCode(0);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Calls reset and always reports 0 with "Success"; no service result is inspected.
     */
    public final HermesPluginResult resetCassetteInfo() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            serviceManager.reset();
            result.setInnerCode(0);
            result.setMessage("Success");
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] must hold integers "Index" and "nFlag" for setCassetteParam. Its return is the inner
     * code, or 1 when either field is missing.
     */
    public final HermesPluginResult setLight(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                int code = 1;
                try{
                    JSONObject data = args.getJSONObject(0);
                    int index = data.getInt("Index");
                    int Flag = data.getInt("nFlag");
                    code = serviceManager.setCassetteParam(index,Flag);
                    new StringBuilder().append("setLight ret = ").append(Flag);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                result.setInnerCode(code);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * args[0] is a cassette id passed to queryDeviceState. Its result is the inner code, or 1 if
     * the id is not an int.
     */
    public final HermesPluginResult startMonitor(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                int code = 1;
                try{
                    int nCassetteID = args.getInt(0);
                    code = serviceManager.queryDeviceState(nCassetteID);
                    new StringBuilder().append("startmonitor ret = ").append(code);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                result.setInnerCode(code);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * args[0] is a cassette id passed to setCashLimit, with the same code handling as
     * startMonitor.
     */
    public final HermesPluginResult stopMonitor(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                int code = 1;
                try{
                    int nCassetteID = args.getInt(0);
                    code = serviceManager.setCashLimit(nCassetteID);
                    new StringBuilder().append("stopMonitor code = ").append(code);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                result.setInnerCode(code);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * The inner code is the raw getCashCount value.
     */
    public final HermesPluginResult unlock() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            int ret = serviceManager.getCashCount();
            new StringBuilder().append("unLock ret = ").append(ret);
            result.setInnerCode(ret);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * The inner code is getErrorCode's value. serviceConnector.disconnect is called only from
     * close.
     */
    public final HermesPluginResult closeConnect() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            int code = serviceManager.getErrorCode();
            new StringBuilder().append("closeConnect code = ").append(code);
            result.setInnerCode(code);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Failure paths return early here. The shared tail sets the code from queryCassette, or 1 when
     * args[0] is not an int.
     */
    public final HermesPluginResult addCash(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        int code = 1;
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                try{
                    int hopperIndex = args.getInt(0);
                    new StringBuilder().append("hopperIndex:").append(hopperIndex);
                    code = serviceManager.queryCassette(hopperIndex);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
                return result;
            }
        }else {
            result.setInnerCode(2);
            return result;
        }
        new StringBuilder().append("addCash:").append(code);
        result.setInnerCode(code);
        return result;
    }

    /**
     * Calls cancelOperation and always reports 0 with "Success".
     */
    public final HermesPluginResult clearCounters() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            serviceManager.cancelOperation();
            result.setInnerCode(0);
            result.setMessage("Success");
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args[0] needs an integer "ucLoglevel" and a string "Format", which go to openDevice. Its
     * return is the inner code, or 1 if a field is missing.
     */
    public final HermesPluginResult writeLog(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                try{
                    JSONObject data = args.getJSONObject(0);
                    int ucLoglevel = data.getInt("ucLoglevel");
                    String Format = data.getString("Format");
                    new StringBuilder().append("WriteLog ucLoglevel = ").append(ucLoglevel).append(" Format:").append(Format);

                    int ret = serviceManager.openDevice(ucLoglevel,Format);
                    new StringBuilder().append("WriteLog ret = ").append(ret);
                    result.setInnerCode(ret);
                }catch (JSONException e){
                    e.printStackTrace();
                    result.setInnerCode(1);
                }
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * args[0] must supply LogLevel, pFileLocation, pFileName, iMaxSize and iKeepingDate. A missing
     * field gives code 1, and configureLog is then not called.
     */
    public final HermesPluginResult setLogInfo(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                try{
                    JSONObject data = args.getJSONObject(0);
                    int LogLevel = data.getInt("LogLevel");
                    String pFileLocation = data.getString("pFileLocation");
                    String pFileName = data.getString("pFileName");
                    int iMaxSize = data.getInt("iMaxSize");
                    int iKeepingDate = data.getInt("iKeepingDate");
                    serviceManager.configureLog(LogLevel,pFileLocation,pFileName,iMaxSize,iKeepingDate);
                    result.setInnerCode(0);
                }catch (JSONException e){
                    e.printStackTrace();
                    result.setInnerCode(1);
                }
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Uses the same nine-slot scheme as getCassetteInfo, but attaches data only when
     * getCassetteIds does not return -1.
     */
    public final HermesPluginResult getCassetteId() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceManager && bindState.received){
            CASSETTEID []a = {new CASSETTEID(),new CASSETTEID(),new CASSETTEID(),new CASSETTEID(),new CASSETTEID(),
                    new CASSETTEID(),new CASSETTEID(),new CASSETTEID(),new CASSETTEID()};
            int []nCassettes = new int[9];
            int code = serviceManager.getCassetteIds(a,nCassettes);
            new StringBuilder().append("getCassetteId code = ").append(code);
            if (-1 != code){
                JSONObject data = new JSONObject();
                try{
                    JSONArray ids = new JSONArray();
                    for (int i=0;i<9;i++){
                        ids.put(i,a[i]);
                    }
                    // The data shape is {"pCassetteID": [nine ids], "nCassettes": nCassettes[0]}.
                    data.put("pCassetteID",ids);
                    data.put("nCassettes",nCassettes[0]);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                new StringBuilder().append("getCassetteId data = ").append(gson.toJson(data)).append(" int:").append(nCassettes[0]);
                result.setData(data);
            }
            // The raw code, -1 included, becomes the inner code.
            result.setInnerCode(code);
        }else {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * args are [callbackId, nCount, strbeginTime]. Log entries come back through
     * activeLogListener.
     */
    public final HermesPluginResult getActiveLog(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                String callbackId = null;
                try{
                    callbackId = args.getString(0);
                    new StringBuilder().append("getActiveLog callbackId = ").append(callbackId);
                }catch (JSONException e){
                    if (null != callbackId){
                        sendError(callbackContext, 2, "Bad param");
                    }
                    result.setInnerCode(2);
                    result.setMessage("Bad param");
                    e.printStackTrace();
                    return result;
                }
                callbackContext.setCallbackId(callbackId);
                putCallback(activeLogListener,callbackContext);
                result.setInnerCode(0);
                // If nCount or the begin time cannot be read, the immediate code becomes 1 and,
                // unlike in dispense, no event is sent to the registered callback.
                try{
                    int nCount = args.getInt(1);
                    String strbeginTime = args.getString(2);
                    serviceManager.queryActiveLog(nCount,strbeginTime,activeLogListener);
                    result.setInnerCode(0);
                }catch (JSONException e){
                    e.printStackTrace();
                    result.setInnerCode(1);
                }
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    public final HermesPluginResult loadKey(JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                try{
                    JSONObject data = args.getJSONObject(0);
                    int KeyID = data.getInt("KeyID");
                    String KeyValue = data.getString("KeyValue");
                    new StringBuilder().append("LoadKey keyID = ").append(KeyID).append(" keyValue:").append(KeyValue);
                    int ret = serviceManager.checkCassette(KeyID,KeyValue);
                    new StringBuilder().append("LoadKey ret = ").append(ret);
                    result.setInnerCode(ret);
                }catch (JSONException e){
                    e.printStackTrace();
                    result.setInnerCode(1);
                }
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Only args[0], the callback id, is needed. The result arrives through recoverListener.
     */
    public final HermesPluginResult cashRecover(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                String callbackId = null;
                try{
                    callbackId = args.getString(0);
                    new StringBuilder().append("recover callbackId = ").append(callbackId);
                    callbackContext.setCallbackId(callbackId);
                    putCallback(recoverListener,callbackContext);
                    serviceManager.cashRecover(recoverListener);
                }catch (JSONException e){
                    if (null != callbackId){
                        sendError(callbackContext, 2, "Bad param");
                    }
                    result.setInnerCode(2);
                    result.setMessage("Bad param");
                    e.printStackTrace();
                    return result;
                }
                result.setInnerCode(0);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * args are [callbackId, timeOut]. The timeout goes to waitCashTaken, and the answer comes
     * through cashGettedListener.
     */
    public final HermesPluginResult getCashGettedStatus(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                String callbackId = null;
                try{
                    callbackId = args.getString(0);
                    new StringBuilder().append("gettedStatus callbackId = ").append(callbackId);
                    int timeOut = args.getInt(1);
                    callbackContext.setCallbackId(callbackId);
                    putCallback(cashGettedListener,callbackContext);
                    serviceManager.waitCashTaken(cashGettedListener,timeOut);
                }catch (JSONException e){
                    if (null != callbackId){
                        sendError(callbackContext, 2, "Bad param");
                    }
                    result.setInnerCode(2);
                    result.setMessage("Bad param");
                    e.printStackTrace();
                    return result;
                }
                result.setInnerCode(0);
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * args are [callbackId, nAmount, timeOut], with nAmount read as a string. The serial numbers
     * arrive through snrListener.
     */
    public final HermesPluginResult getCashSnr(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            if (null != serviceManager && bindState.received){
                String callbackId = null;
                int ret;
                try{
                    callbackId = args.getString(0);
                    callbackContext.setCallbackId(callbackId);
                    // The callback is registered before nAmount and timeOut are read, so a parse
                    // failure leaves a registration in place alongside the Bad param error.
                    putCallback(snrListener,callbackContext);
                    String nAmount = args.getString(1);
                    int timeOut = args.getInt(2);
                    new StringBuilder().append("gettedStatus callbackId = ").append(callbackId).append(" nAmount:").append(nAmount).append(" timeout:").append(timeOut).append(" cashSNRlistener:").append(snrListener);
                    ret = serviceManager.readCashSnr(nAmount,timeOut,snrListener);
                }catch (JSONException e){
                    if (null != callbackId){
                        sendError(callbackContext, 2, "Bad param");
                    }
                    result.setInnerCode(2);
                    result.setMessage("Bad param");
                    e.printStackTrace();
                    return result;
                }
                // As in getDevStatus, -1 from readCashSnr maps to 1 and any other value to 0.
                if (-1 != ret){
                    result.setInnerCode(0);
                }else {
                    result.setInnerCode(1);
                }
            }else {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Needs no arguments and always answers 0. Only the static serviceBound flag is reset;
     * serviceManager and bindState keep their values.
     */
    public final HermesPluginResult close() {
        HermesPluginResult result = new HermesPluginResult();
        if (null != serviceConnector) {
            serviceConnector.disconnect();
        }
        serviceBound = false;
        result.setInnerCode(0);
        result.setMessage("Success");
        return result;
    }

    /**
     * args[0] must be the callback id, and the connect outcome is delivered to it through
     * serviceStatusListener.
     */
    public final HermesPluginResult open(JSONArray args,HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        if (args != null && args.length() > 0){
            Context context = callbackContext.getActivity().getApplicationContext();
            int ret = 0;
            String callbackId;
            try{
                callbackId = args.getString(0);
            }catch (JSONException e){
                result.setInnerCode(2);
                result.setMessage("Bad param");
                e.printStackTrace();
                return result;
            }
            // First open: build the connector and adapter with received false, register the
            // callback and start connect. onStatus later reports the outcome and sets
            // serviceBound.
            if (!serviceBound) {
                new StringBuilder().append("args:").append(args);
                serviceConnector = CNMD050.getInstance(context);
                bindState = new CashEventAdapter();
                bindState.received = false;
                serviceConnector.addListener(bindState);
                // Registering before connect lets a status that arrives during connect find the
                // context.
                callbackContext.setCallbackId(callbackId);
                putCallback(serviceStatusListener,callbackContext);
                ret = serviceConnector.connect(serviceStatusListener);
            } else {
                // Already bound, possibly by another instance since the flag is static. The
                // connector is rebuilt if this instance has none, with received set true because
                // no new connect is made, and the callback is answered at once.
                if (null == serviceConnector) {
                    serviceConnector = CNMD050.getInstance(context);
                    bindState = new CashEventAdapter();
                    bindState.received = true;
                    serviceConnector.addListener(bindState);
                }
                callbackContext.setCallbackId(callbackId);
                putCallback(serviceStatusListener,callbackContext);
                serviceStatusListener.onStatus(0);
            }
            // ret stays 0 on the bound path, so a manager is always created there; on the connect
            // path only -1 prevents it. For example, connect returning 3 still creates the manager
            // and reports inner code 3.
            if (-1 != ret){
                serviceManager = new CashServiceManager(serviceConnector);
            }
            result.setInnerCode(ret);
        }else {
            result.setInnerCode(2);
        }
        return result;
    }

    /**
     * Static accessors and helpers below let the inner listener classes reach this entry's fields
     * and its callback table.
     */
    public static CashServiceManager getServiceManager(CashServiceEntry cashServiceEntry){
        return cashServiceEntry.serviceManager;
    }

    /**
     * Like every remove* helper here, forwards to removeCallback with the listener as key; the
     * per-kind names all share one table.
     */
    public static void removeRecoverCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static StatusListenerImpl getStatusListener(CashServiceEntry cashServiceEntry){
        return cashServiceEntry.serviceStatusListener;
    }

    /**
     * Every find* helper forwards to getCallback with the listener object as key, so the names
     * only label the call site.
     */
    public static HermesCallbackContext findConnectCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findStatusCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findSnrCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findDevStatusCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findDispenseCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findActiveLogCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findRecoverCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findAlarmCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static HermesCallbackContext findGettedCallback(CashServiceEntry cashServiceEntry, Object listener) {
        return cashServiceEntry.getCallback(listener);
    }

    public static void removeStatusCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static void removeConnectCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static void removeSnrCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static void removeDevStatusCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static void removeDispenseCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static void removeActiveLogCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static void removeAlarmCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    public static void removeGettedCallback(CashServiceEntry cashServiceEntry, Object listener) {
        cashServiceEntry.removeCallback(listener);
    }

    /**
     * Every *Error helper builds its result JSON from innerCode and message through
     * createResultJson; the names differ only by call site.
     */
    public static JSONObject statusError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject connectError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject snrError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject devStatusError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject dispenseError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject getActiveLogError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject recoverError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject alarmError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    public static JSONObject cashNotGottenError(CashServiceEntry cashServiceEntry, int innerCode, String message) {
        return cashServiceEntry.createResultJson(innerCode, message);
    }

    /**
     * Writes the static flag shared by all instances and returns its argument so callers can use
     * it inline.
     */
    public static boolean setServiceBound(boolean isBound) {
        serviceBound = isBound;
        return isBound;
    }
}
