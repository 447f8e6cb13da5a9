/*
 * Exposes a card-payment (EMV) kernel to a plugin host by turning named actions with JSON
 * arguments into calls on one shared EmvManager. Synchronous actions build a HermesPluginResult
 * from the call's outcome. Three actions (emvProcess, emvGetEcBalance, getEmvCardLogs) start a
 * long-running operation. For these, a listener object is registered against the caller's context
 * first, then each SDK callback is forwarded as a named event or as a final callback through that
 * context. While a process runs, the SDK asks questions through the listener, and the host answers
 * through the separate "...Response" actions, which feed the reply back into the same manager.
 */
package com.dorsaza.upos.sdk.plugin.emv.ums;

import android.util.Base64;

import com.dorsaza.upos.sdk.emv.BlackListEnum;
import com.dorsaza.upos.sdk.emv.EMVOnlineRequestEntity;
import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;
import com.dorsaza.upos.sdk.emv.EmvAlgorithmTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvCapkEntity;
import com.dorsaza.upos.sdk.emv.EmvCardLogEntity;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvDataSourceEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.EmvOnlineResultEntity;
import com.dorsaza.upos.sdk.emv.EmvProcessResultEntity;
import com.dorsaza.upos.sdk.emv.EmvTermCfgEntity;
import com.dorsaza.upos.sdk.emv.EmvTransDataEntity;
import com.dorsaza.upos.sdk.emv.OnEmvProcListener;
import com.dorsaza.upos.sdk.emv.OnGetEcBalanceListener;
import com.dorsaza.upos.sdk.emv.OnGetEmvCardLogListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler returns a result whose inner code is one of the ErrCode constants or, for some
 * setters, a raw SDK return code. Errors are reported in the result rather than thrown, so the
 * host always gets a response object.
 */
public class EmvEntry extends HermesPluginEntry {

    /**
     * These two are matched exactly against the pathId argument of getTlv. They are public and
     * mutable, so changing either changes which pathId strings select the kernel or the card as
     * the data source.
     */
    public String kernelPath = "KERNEL";
    public String cardPath = "CARD";

    /**
     * This single manager instance is shared by every action and every listener. A "...Response"
     * action therefore acts on whatever process this manager is currently running, not on a
     * process chosen by any argument.
     */
    public EmvManager emvManager = new EmvManager();

    /**
     * Registers the plugin with the base class under a fixed identity string, the name emv_ums and
     * a version; these values are what the host uses to route actions here.
     */
    public EmvEntry() {
        super("2475b2103864a91c1924fbcda5cc2478","emv_ums","0.1.0");
    }

    /**
     * Starts a transaction and returns as soon as the SDK has accepted it. Success here means only
     * that the process started. The result of the transaction arrives later as an "emvFinish"
     * event through the listener registered below.
     */
    public final HermesPluginResult handleEmvProcess(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject tranParamJson;
        JSONObject cntParamJson;

        try {
            // Index 0 holds the transaction parameters and index 1 holds the control parameters.
            // If either is missing or is not a JSON object, nothing is started and the result is
            // Bad_param.
            tranParamJson = args.getJSONObject(0);
            cntParamJson = args.getJSONObject(1);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        int []pinSubScope;
        try {
            // pinScope is required and must be an array of integers. For example, [1,2] becomes
            // int[]{1,2}. A missing key or a non-integer element makes the whole call fail with
            // "invalid pinscope".
            JSONArray pinScope = cntParamJson.getJSONArray("pinScope");
            int pinScopeLen = pinScope.length();
            pinSubScope = new int[pinScopeLen];
            for (int i = 0;i<pinScopeLen;i++){
                pinSubScope[i] = pinScope.getInt(i);
            }
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("invalid pinscope");
            return result;
        }

        EmvTransDataEntity emvTransDataEntity = EmvTransParamParser.parseTransData(tranParamJson);
        // The integer array read from pinScope is what gets stored as the entity's TLV tag list,
        // which overrides anything the parser set there.
        emvTransDataEntity.setTlvTags(pinSubScope);
        try{
            // A missing or JSON-null pinPadType becomes "", which toPinPadType maps to null, so
            // the inner pin pad is used. Only "IPT" and "EPT" are recognised, and any other string
            // also falls back to INNER. If reading the key throws, no pin pad type is set here at
            // all.
            String pinpadTypeStr = !cntParamJson.isNull("pinPadType")?cntParamJson.getString("pinPadType"):"";
            new StringBuilder().append("pinpadTypeStr:").append(pinpadTypeStr);
            PinPadTypeEnum pinpadType = toPinPadType(pinpadTypeStr);
            if(pinpadType!=null) {
                emvTransDataEntity.setPinPadType(pinpadType);
            } else {
                emvTransDataEntity.setPinPadType(PinPadTypeEnum.INNER);
            }
        }catch(JSONException e) {

        }
        final EmvProcCallback emvProcCallback = new EmvProcCallback();

        // The listener is registered before emvProcess is called so that any event the SDK raises
        // during the call can already find its context through getCallback.
        putCallback(emvProcCallback, context);

        try {
            emvManager.emvProcess(emvTransDataEntity, emvProcCallback);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            // When the SDK refuses to start, the registration made above is removed so that the
            // listener does not stay mapped to a context that will never get events.
            removeCallback(emvProcCallback);
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(emvProcCallback);
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Maps the host's two pin pad codes to the SDK enum. It returns null for any other string, and
     * the caller treats null as "use the default".
     */
    public final PinPadTypeEnum toPinPadType(String type) {
        if(type.equals("IPT")){
            return PinPadTypeEnum.INNER;
        }else if(type.equals("EPT")){
            return PinPadTypeEnum.OUTER;
        }
        return null;
    }

    /**
     * Gives the name sent to the host in the "emvSetCaPubKey" event. Any enum value other than RSA
     * or SM2 yields null, which is sent as-is.
     */
    public final String getAlgorithmName(EmvAlgorithmTypeEnum algorithmType) {
        switch (algorithmType) {
            case RSA:
                return "RSA";
            case SM2:
                return "SM2";
            default:
                return null;
        }
    }

    /**
     * Answers an "emvSelApp" event. args[0] is the index of the chosen application within the list
     * that was sent in that event.
     */
    public final HermesPluginResult handleSelAppResponse(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        int index;
        try {
            index = args.getInt(0);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        try {
            emvManager.selectApp(index);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Answers an "emvConfirmCardNo" event with a boolean taken from args[0]; a missing or
     * non-boolean value gives Bad_param and nothing reaches the SDK.
     */
    public final HermesPluginResult handleConfirmCardNoResponse(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        boolean confirm;
        try {
            confirm = args.getBoolean(0);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        try {
            emvManager.confirmCardNo(confirm);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Answers an "emvCertVerify" event with a boolean passed to setCertVerify; the same Bad_param
     * rule applies as for the card-number confirmation.
     */
    public final HermesPluginResult handleCertVerifyResponse(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        boolean confirm;
        try {
            confirm = args.getBoolean(0);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        try {
            emvManager.setCertVerify(confirm);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Dispatches on the exact, case-sensitive action string. The service argument is not
     * consulted. Each branch delegates entirely to one handler.
     */
    @Override
    public HermesPluginResult execute(String service, String action, JSONArray args, HermesCallbackContext context) {
        HermesPluginResult hermesPluginResult;
        if(action.equals("emvProcess")) {
            hermesPluginResult = handleEmvProcess(args, context);
        } else if (action.equals("initTermConfig")) {
            hermesPluginResult = handleInitTermConfig(args, context);
        } else if(action.equals("setAidParaList")){
            hermesPluginResult = handleSetAidParaList(args, context);
        } else if(action.equals("setCapkList")){
            hermesPluginResult = handleSetCapkList(args, context);
        } else if(action.equals("getCapkList")){
            hermesPluginResult = handleGetCapkList(args, context);
        } else if(action.equals("getAidParaList")){
            hermesPluginResult = handleGetAidParaList(args, context);
        } else if(action.equals("getTlv")){
            hermesPluginResult = handleGetTlv(args, context);
        } else if(action.equals("setTlv")) {
            hermesPluginResult = handleSetTlv(args, context);
        } else if(action.equals("getEmvCardLogs")) {
            hermesPluginResult = handleGetEmvCardLogs(args, context);
        } else if(action.equals("clearLog")) {
            hermesPluginResult = handleClearLog(args, context);
        }   else if(action.equals("emvGetEcBalance")) {
            hermesPluginResult = handleEmvGetEcBalance(args, context);
        }  else if(action.equals("selAppResponse")) {
            hermesPluginResult = handleSelAppResponse(args, context);
        } else if(action.equals("confirmCardNoResponse")) {
            hermesPluginResult = handleConfirmCardNoResponse(args, context);
        } else if(action.equals("setCertVerifyResponse")) {
            hermesPluginResult = handleCertVerifyResponse(args, context);
        } else if(action.equals("setOnlineProcResponse")) {
            hermesPluginResult = handleOnlineProcResponse(args, context);
        } else if(action.equals("setAidParameterResponse")) {
            hermesPluginResult = handleAidParameterResponse(args, context);
        } else if(action.equals("setCaPubKeyResponse")) {
            hermesPluginResult =handleCaPubKeyResponse(args, context);
        } else if(action.equals("setTerminalRiskManageResponse")) {
            hermesPluginResult = handleTerminalRiskResponse(args, context);
        } else if(action.equals("getRFErrorCode")) {
            hermesPluginResult = handleGetRfErrorCode(args, context);
        }else {
            hermesPluginResult = new HermesPluginResult();
            hermesPluginResult.setInnerCode(ErrCode.Command_not_avl);
            hermesPluginResult.setMessage("Command not support");
        }

        return hermesPluginResult;
    }

    /**
     * Answers an "emvOnlineProc" event. args[0] is the online result code passed straight to the
     * SDK, and args[1] is an object with optional fields.
     */
    public final HermesPluginResult handleOnlineProcResponse(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        int rv;
        JSONObject jsonObject;
        try {
            rv = args.getInt(0);
            jsonObject = args.getJSONObject(1);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        EmvOnlineResultEntity emvOnlineResultEntity = new EmvOnlineResultEntity();

        // Each of the three fields is read separately, so a missing one leaves only that part of
        // the online result unset. For example, {"authCode":"X"} sets only the response message.
        // Note the cross-mapping: rejCode becomes the response code and authCode becomes the
        // response message.
        try {
            String rejcode = jsonObject.getString("rejCode");
            emvOnlineResultEntity.setRespCode(rejcode);
        } catch (JSONException e) {

        }

        try {
            String authCode = jsonObject.getString("authCode");
            emvOnlineResultEntity.setRespMsg(authCode);
        } catch (JSONException e) {

        }

        try {
            String recvField55Str = jsonObject.getString("recvField55");
            // recvField55 is Base64 text and is decoded into raw bytes before it is handed to the
            // SDK as the response data.
            byte[] recvField55 = Base64.decode(recvField55Str, Base64.DEFAULT);
            if(recvField55!=null){
                emvOnlineResultEntity.setRespData(recvField55);
            }

        } catch (JSONException e) {

        }
        try {
            emvManager.setOnlineResult(rv,emvOnlineResultEntity);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        }catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }


    /**
     * Answers an "emvSetAidParameter" event. If args[0] is missing or is not an object, null is
     * passed to setAidParam instead of failing, and the result still reports Success when the SDK
     * accepts it.
     */
    public final HermesPluginResult handleAidParameterResponse(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        JSONObject aidParaJson = null;
        try {
            aidParaJson = args.getJSONObject(0);
        } catch (JSONException e) {

        }

        try {

            if (aidParaJson != null) {
                EmvAidParaEntity aidParaEntity = EmvAidParaJson.parseAidPara(aidParaJson);
                emvManager.setAidParam(aidParaEntity);
            } else {
                emvManager.setAidParam(null);
            }
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Answers an "emvSetCaPubKey" event in the same way. A missing or non-object args[0] sends
     * null to setCapk rather than Bad_param.
     */
    public final HermesPluginResult handleCaPubKeyResponse(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject capkJson = null;
        try {
            capkJson = args.getJSONObject(0);
        } catch (JSONException e) {

        }

        try {

            if(capkJson!=null) {
                EmvCapkEntity capkEntity = EmvCapkJson.parseCapk(capkJson);
                emvManager.setCapk(capkEntity);
            } else {
                emvManager.setCapk(null);
            }

            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Answers an "emvTerminalRiskManage" event. Both arguments are required: a blacklist flag and
     * an integer that is sent to the SDK as its decimal string.
     */
    public final HermesPluginResult handleTerminalRiskResponse(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        boolean inBlackList;
        Integer antyTransFreq;

        try {
            inBlackList = args.getBoolean(0);
            antyTransFreq = args.getInt(1);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        // true maps to BlackListEnum.IN and false to NOT_IN. The integer is converted with
        // toString, so 3 is sent as "3".
        BlackListEnum blackListEnum = inBlackList ? BlackListEnum.IN : BlackListEnum.NOT_IN;
        String aidFreq = antyTransFreq.toString();

        try{
            emvManager.setTermRiskManage(blackListEnum, aidFreq);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        }catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Reads the SDK's risk-management data and returns it as a string. Both null and "" are
     * reported as Failed with no data, so a Success result always carries a non-empty string.
     */
    public final HermesPluginResult handleGetRfErrorCode(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();
        try{
            String rfErrorCode = emvManager.getRiskManageData();
            if(rfErrorCode!=null && !rfErrorCode.isEmpty()){
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
                result.setData(rfErrorCode);
            }else{
                result.setInnerCode(ErrCode.Failed);
                result.setMessage("Fail");
            }
        }catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Starts an asynchronous balance read. args[0] becomes the callback id on the caller's
     * context, and args[1] names the channel. The balance itself arrives later through
     * EcBalanceCallback.
     */
    public final HermesPluginResult handleEmvGetEcBalance(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();
        final String accountTypeStr;
        final String channelType;
        try {
            accountTypeStr = args.getString(0);
            channelType = args.getString(1);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        // An unknown channel name is rejected before any callback is registered, so no cleanup is
        // needed on this path.
        EmvChannelTypeEnum channel = EmvTransParamParser.parseChannelType(channelType);
        if (channel == null) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("unknown channelType");
            return result;
        }

        final EcBalanceCallback callback = new EcBalanceCallback();
        try {
            // The callback id is set on the context before the context is registered, so the later
            // sendCallback or sendError reaches the caller under that id.
            context.setCallbackId(accountTypeStr);
            putCallback(callback, context);
            emvManager.getEcBalance(callback,channel);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            removeCallback(callback);
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(callback);
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Same flow as the balance read, but the result is the card's transaction log, delivered later
     * through CardLogCallback.
     */
    public final HermesPluginResult handleGetEmvCardLogs(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();
        final String accountTypeStr;
        final String channelType;
        try {
            accountTypeStr = args.getString(0);
            channelType = args.getString(1);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        EmvChannelTypeEnum channel = EmvTransParamParser.parseChannelType(channelType);
        if (channel == null) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("unknown channelType");
            return result;
        }

        final CardLogCallback callback = new CardLogCallback();
        try {
            context.setCallbackId(accountTypeStr);
            putCallback(callback, context);
            emvManager.getEmvCardLog(channel,callback);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
        } catch (SdkException e) {
            removeCallback(callback);
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(callback);
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Clears the SDK log. A return code of 0 is Success. Any other code is returned unchanged as
     * the inner code, so it may overlap an ErrCode value; for example, an SDK code of 2 looks like
     * Bad_param.
     */
    public final HermesPluginResult handleClearLog(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        try {
            int retCode = emvManager.clearLog();
            if(retCode == 0) {
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
            } else {
                new StringBuilder().append("clearLog failed: retCode=").append(retCode);
                result.setInnerCode(retCode);
                result.setMessage("clearLog failed");
            }
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }
        return result;
    }

    /**
     * Writes one TLV element. Both the tag and the value arrive as Base64 and are decoded to raw
     * bytes first. A non-zero SDK code is passed through unchanged, as in clearLog.
     */
    public final HermesPluginResult handleSetTlv(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        String tagBase64;
        String valueBase64;
        try {
            tagBase64 = args.getString(0);
            valueBase64 = args.getString(1);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        byte[] tag = Base64.decode(tagBase64, Base64.DEFAULT);
        byte[] value = Base64.decode(valueBase64, Base64.DEFAULT);

        try {
            int retCode = emvManager.setTlv(tag, value);
            if(retCode == 0) {
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
            } else {
                new StringBuilder().append("setTlv failed: retCode=").append(retCode);
                result.setInnerCode(retCode);
                result.setMessage("setTlv failed");
            }
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Reads one or more TLV values from either the kernel or the card, chosen by args[1]. Any
     * pathId other than the two configured strings returns Bad_param before the SDK is called.
     */
    public final HermesPluginResult handleGetTlv(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        String tagBase64;
        String pathId;
        try {
            tagBase64 = args.getString(0);
            pathId = args.getString(1);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        final EmvDataSourceEnum emvDataSourceEnum;
        if (pathId.equals(kernelPath)) {
            emvDataSourceEnum = EmvDataSourceEnum.FROMKERNEL;
        } else if (pathId.equals(cardPath)){
            emvDataSourceEnum = EmvDataSourceEnum.FROMCARD;
        } else {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("unknown pathId");
            return result;
        }
        try {
            // Tags come comma-separated in Base64; values are returned the same way, empty for missing ones.
            String resultStr = "";
            boolean firstTag = true;
            // Output positions match input positions, so tags "A,B" where only A has a value give
            // "<A's value>,". A single SDK exception aborts the whole request, and no partial
            // string is returned.
            for(String tagStr : tagBase64.split(",")) {
                byte[] tag = Base64.decode(tagStr, Base64.DEFAULT);
                byte[] tagValue = emvManager.getTlv(tag,emvDataSourceEnum);
                String tagValueBase64 = null;
                if(tagValue!=null) {
                    // Android's DEFAULT Base64 flag ends the encoded text with a newline, which is
                    // why each value is trimmed before it is joined.
                    tagValueBase64 = Base64.encodeToString(tagValue, Base64.DEFAULT);
                }

                if(tagValueBase64 == null
                        || "".equals(tagValueBase64.trim())) {
                    tagValueBase64 = "";
                }

                // The separator goes in front of every value except the first, so n tags always
                // give exactly n-1 commas, even when the values are empty.
                if(firstTag) {
                    firstTag = false;
                    resultStr = tagValueBase64.trim();
                } else {
                    resultStr += ",";
                    resultStr += tagValueBase64.trim();
                }
            }
            new StringBuilder().append("getTlv result String: ").append(resultStr).append(" pathId:").append(pathId);
            result.setInnerCode(ErrCode.Success);
            result.setMessage("Success");
            result.setData(resultStr);
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Returns all AID parameter sets as a JSON array. A null list from the SDK is Failed. An empty
     * list is Success with []. Null entries inside the list are skipped, so the array can be
     * shorter than the SDK list.
     */
    public final HermesPluginResult handleGetAidParaList(JSONArray args, HermesCallbackContext context) {

        HermesPluginResult result = new HermesPluginResult();

        try {
            JSONArray tmArrayRetObj = new JSONArray();

            List<EmvAidParaEntity> tbAidParas = emvManager.getAidParams();
            if (tbAidParas != null) {
                for (int i = 0; i < tbAidParas.size(); i++) {
                    EmvAidParaEntity aidPara = tbAidParas.get(i);
                    if (aidPara != null) {
                        tmArrayRetObj.put(EmvAidParaJson.toAidParaJson(aidPara));
                    }
                }

                result.setData(tmArrayRetObj);
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
            } else {
                result.setInnerCode(ErrCode.Failed);
                result.setMessage("get aid para list fail");
            }
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Same pattern for CA public keys: a null list is Failed, null entries are dropped, and each
     * remaining key is converted with EmvCapkJson.
     */
    public final HermesPluginResult handleGetCapkList(JSONArray args, HermesCallbackContext context) {

        HermesPluginResult result = new HermesPluginResult();

        try {
            JSONArray tmArrayRetObj = new JSONArray();

            List<EmvCapkEntity> tbCapks = emvManager.getCapkList();
            if (tbCapks != null) {
                for (int i = 0; i < tbCapks.size(); i++) {
                    EmvCapkEntity capkEntity = tbCapks.get(i);
                    if (capkEntity != null) {
                        tmArrayRetObj.put(EmvCapkJson.toCapkJson(capkEntity));
                    }
                }

                result.setData(tmArrayRetObj);
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
            } else {
                result.setInnerCode(ErrCode.Failed);
                result.setMessage("get capk list failed");
            }
        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Replaces the CA public key list. Elements that are not JSON objects are skipped, and the
     * remaining ones are still sent. An empty array therefore sends an empty list.
     */
    public final HermesPluginResult handleSetCapkList(JSONArray args, HermesCallbackContext context) {

        HermesPluginResult result = new HermesPluginResult();

        JSONArray capkListJsonObject;
        try {
            capkListJsonObject = args.getJSONArray(0);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        List<EmvCapkEntity> capkEntityList = new ArrayList<EmvCapkEntity>();
        for (int i = 0; i < capkListJsonObject.length(); i++) {
            try {
                EmvCapkEntity capkEntity = EmvCapkJson.parseCapk(capkListJsonObject.getJSONObject(i));
                capkEntityList.add(capkEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            int retCode = emvManager.setCapkList(capkEntityList);
            if(retCode == 0) {
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
            } else {
                new StringBuilder().append("setCapkList failed: retCode=").append(retCode);
                // Unlike clearLog and setTlv, a non-zero SDK code here is collapsed to Failed, so
                // the actual SDK code is not returned to the host.
                result.setInnerCode(ErrCode.Failed);
                result.setMessage("setCakpList failed");
            }

        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Sends the terminal configuration object in args[0] to the SDK. Any non-zero SDK return code
     * is passed through unchanged as the inner code.
     */
    public final HermesPluginResult handleInitTermConfig(JSONArray args, HermesCallbackContext context) {

        HermesPluginResult result = new HermesPluginResult();

        JSONObject termCfgJson;
        try {
            termCfgJson = args.getJSONObject(0);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        EmvTermCfgEntity termCfgEntity = EmvTermCfgJson.parseTermCfg(termCfgJson);

        try {
            int retCode = emvManager.termCfgInit(termCfgEntity);
            if (retCode == 0) {
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
            } else {
                new StringBuilder().append("initTermConfig failed: retCode=").append(retCode);
                result.setInnerCode(retCode);
                result.setMessage("initTermCfg failed");
            }

        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Inner codes placed in every result. Values 3, 6 and 7 are not defined here, and raw SDK
     * codes returned by some handlers share this same number space.
     */
    private static class ErrCode {
        public static final int Success = 0;
        public static final int Failed = 1;
        public static final int Bad_param = 2;
        public static final int SDK_Exception = 4;
        public static final int Call_Service_Exception = 5;
        public static final int Command_not_avl = 8;
    }

    /**
     * Replaces the AID parameter list. It skips non-object elements and maps a non-zero SDK code
     * to Failed, the same way as the CA key list.
     */
    public final HermesPluginResult handleSetAidParaList(JSONArray args, HermesCallbackContext context) {

        HermesPluginResult result = new HermesPluginResult();

        JSONArray aidParaListJsonObject;
        try {
            aidParaListJsonObject = args.getJSONArray(0);
        } catch (JSONException e) {
            result.setInnerCode(ErrCode.Bad_param);
            result.setMessage("Bad param");
            return result;
        }

        List<EmvAidParaEntity> aidParaEntityList = new ArrayList<EmvAidParaEntity>();
        for (int i = 0; i < aidParaListJsonObject.length(); i++) {
            try {
                EmvAidParaEntity aidParaEntity = EmvAidParaJson.parseAidPara(aidParaListJsonObject.getJSONObject(i));
                aidParaEntityList.add(aidParaEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            int retCode = emvManager.setAidParams(aidParaEntityList);
            if(retCode == 0) {
                result.setInnerCode(ErrCode.Success);
                result.setMessage("Success");
            } else {
                new StringBuilder().append("setAidParaList failed: retCode=").append(retCode);
                result.setInnerCode(ErrCode.Failed);
                result.setMessage("setAidParaList failed");
            }

        } catch (SdkException e) {
            result.setInnerCode(ErrCode.SDK_Exception);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            result.setInnerCode(ErrCode.Call_Service_Exception);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Receives the SDK's callbacks for one emvProcess run. Each method looks up the context
     * registered for this instance and sends an event named after the host's protocol, which
     * differs from the listener method name. Every event is sent with getEntryId() as the target.
     */
    public class EmvProcCallback implements OnEmvProcListener {

        /**
         * onEmvInfo is forwarded as "emvTerminalRiskManage" with [status, infoTag]. The host
         * answers it with setTerminalRiskManageResponse.
         */
        @Override
        public void onEmvInfo(String status, String infoTag) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();

            JSONArray args = new JSONArray();
            args.put(status);
            args.put(infoTag);
            context.sendEvent(target, "emvTerminalRiskManage", args);
        }

        /**
         * onTransStatus is forwarded as "emvCardHolderInputPin" with [retOK, result]; no response
         * action is tied to this event here.
         */
        @Override
        public void onTransStatus(boolean retOK, int result) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();

            JSONArray args = new JSONArray();
            args.put(retOK);
            args.put(result);
            context.sendEvent(target, "emvCardHolderInputPin", args);
        }

        /**
         * This is the last event of a process. The context is fetched first and the registration
         * is removed straight afterwards, so later callbacks from the SDK for this instance would
         * no longer find a context.
         */
        @Override
        public void onProcessResult(int status, EmvProcessResultEntity result) {
            HermesCallbackContext context = getCallback(this);
            removeCallback(this);
            String target = getEntryId();

            // The emvFinish arguments are always three positions: the status, the Base64 of the
            // result data or null, and the result message or null. An empty message is sent as
            // null, the same as a missing one.
            JSONArray args = new JSONArray();
            args.put(status);

            byte[] scriptResult = result.getResultData();
            if(scriptResult!=null) {
                String scriptResult_base64 = Base64.encodeToString(scriptResult, Base64.DEFAULT);
                new StringBuilder().append("scriptResult_base64:").append(scriptResult_base64);
                args.put(scriptResult_base64);
            } else {
                args.put(null);
            }

            String ect = result.getResultMsg();
            if(ect!=null&&!ect.isEmpty()){
                args.put(ect);
            }else{
                args.put(null);
            }
            context.sendEvent(target, "emvFinish", args);
        }

        /**
         * onCryptoRequest is forwarded as "emvSetCaPubKey" with [RID, key index, algorithm name].
         * The host replies through setCaPubKeyResponse with the key, or with nothing.
         */
        @Override
        public void onCryptoRequest(String cardRID, int capkIdx, EmvAlgorithmTypeEnum algorithmType) {
            HermesCallbackContext context = getCallback(this);

            String target = getEntryId();

            JSONArray args = new JSONArray();
            args.put(cardRID);
            args.put(capkIdx);
            args.put(getAlgorithmName(algorithmType));

            context.sendEvent(target, "emvSetCaPubKey", args);
        }


        /**
         * onOnlineRequest is forwarded as "emvOnlineProc" with one object. The entity's cryptogram
         * is sent under "pinBlock" and its response code under "cardSn", each as Base64.
         */
        @Override
        public void onOnlineRequest(EMVOnlineRequestEntity requestEntity) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();

            JSONArray args;
            try {
                args = new JSONArray();
                JSONObject onlineJson = new JSONObject();

                byte[] pinBlock = requestEntity.getCryptogram();
                byte[] iccData = requestEntity.getResponseCode();

                if (pinBlock != null) {
                    onlineJson.put("pinBlock", Base64.encodeToString(pinBlock, Base64.DEFAULT));
                } else {
                    // With org.json, putting null under a name removes that name, so a missing
                    // value leaves the key absent from the object instead of storing JSON null.
                    onlineJson.put("pinBlock", null);
                }

                if (iccData != null) {
                    onlineJson.put("cardSn", Base64.encodeToString(iccData, Base64.DEFAULT));
                } else {
                    onlineJson.put("cardSn", null);
                }

                args.put(onlineJson);
                context.sendEvent(target, "emvOnlineProc", args);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * onAppList is forwarded as "emvSelApp" with [list of application names, isFirstSelect].
         * The host replies through selAppResponse with an index into that list.
         */
        @Override
        public void onAppList(List<String> appList, boolean isFirstSelect) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();
            JSONArray args = new JSONArray();
            String tmpAppList[] = new String[appList.size()];
            appList.toArray(tmpAppList);

            JSONArray applist = new JSONArray();
            for (String app : tmpAppList){
                applist.put(app);
            }

            args.put(applist);
            args.put(isFirstSelect);
            context.sendEvent(target, "emvSelApp", args);
        }

        /**
         * onCardNoInput is forwarded as "emvSetAidParameter" carrying the masked PAN, and the host
         * replies through setAidParameterResponse.
         */
        @Override
        public void onCardNoInput(String maskedPan) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();

            JSONArray args = new JSONArray();
            args.put(maskedPan);
            context.sendEvent(target, "emvSetAidParameter", args);
        }

        /**
         * onCardInfo is forwarded as "emvCertVerify" with [card number, track 2], and the host
         * replies through setCertVerifyResponse.
         */
        @Override
        public void onCardInfo(String cardNo, String track2) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();

            JSONArray args = new JSONArray();
            args.put(cardNo);
            args.put(track2);
            context.sendEvent(target, "emvCertVerify", args);
        }

        /**
         * onConfirmCard is forwarded as "emvConfirmCardNo" carrying the message, and the host
         * replies through confirmCardNoResponse.
         */
        @Override
        public void onConfirmCard(String msg) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();

            JSONArray args = new JSONArray();
            args.put(msg);

            context.sendEvent(target, "emvConfirmCardNo", args);
        }

        @Override
        public void onStateChange(byte pinStatus) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();

            JSONArray args = new JSONArray();
            // Masking with 0xff turns the signed byte into 0..255. For example, a status byte of
            // 0x80 (-128 as a Java byte) is sent as 128 and not as -128.
            args.put(pinStatus & 0xff);

            context.sendEvent(target, "emvPinPress", args);
        }
    }

    /**
     * Listener for one emvGetEcBalance call. Application choices are sent as events, and the
     * balance is sent as a direct callback to the id set in handleEmvGetEcBalance.
     */
    public class EcBalanceCallback implements OnGetEcBalanceListener {

        /**
         * This uses the same "emvSelApp" event name and payload shape as the main process, so the
         * host answers it with selAppResponse in the same way.
         */
        @Override
        public void onEcAppList(List<String> appList, boolean isFirstSelect) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();
            JSONArray args = new JSONArray();

            String tmpAppList[] = new String[appList.size()];
            appList.toArray(tmpAppList);

            JSONArray applist = new JSONArray();
            for (String app : tmpAppList) {
                applist.put(app);
            }

            args.put(applist);
            args.put(isFirstSelect);
            context.sendEvent(target, "emvSelApp", args);
        }

        /**
         * This is the final callback for a balance read. The context is fetched before the
         * registration is removed so that the reply can still be delivered.
         */
        @Override
        public void onEcBalance(int retCode, byte[] ecValue) {
            HermesCallbackContext context = getCallback(this);

            removeCallback(this);

            JSONArray jsonArray = new JSONArray();
            // On success the reply is [null, Base64 balance or null], with the first position left
            // null. Any non-zero code is sent through sendError with that code instead.
            if(retCode == 0){
                jsonArray.put(null);
                if(ecValue != null) {
                    jsonArray.put(Base64.encodeToString(ecValue, Base64.DEFAULT));
                } else {
                    jsonArray.put(null);
                }
                context.sendCallback(jsonArray);
            } else {
                new StringBuilder().append("get EcBalance failed: retCode=").append(retCode);
                sendError(context, retCode, "get EcBalance failed");

            }
        }
    }

    /**
     * Listener for one getEmvCardLogs call. It follows the same pattern as EcBalanceCallback, but
     * its final payload is a list of log entries.
     */
    public class CardLogCallback implements OnGetEmvCardLogListener {

        /**
         * Application selection during a log read is sent as the same "emvSelApp" event with
         * [names, isFirstSelect].
         */
        @Override
        public void onCardLogInfo(List<String> appList, boolean isFirstSelect) {
            HermesCallbackContext context = getCallback(this);
            String target = getEntryId();
            JSONArray args = new JSONArray();

            String tmpAppList[] = new String[appList.size()];
            appList.toArray(tmpAppList);

            JSONArray applist = new JSONArray();
            for (String app : tmpAppList) {
                applist.put(app);
            }

            args.put(applist);
            args.put(isFirstSelect);
            context.sendEvent(target, "emvSelApp", args);
        }

        /**
         * This is the final callback for a log read, and it unregisters this listener right after
         * fetching its context.
         */
        @Override
        public void onCardLogEntries(int retCode, List<EmvCardLogEntity> cardLogEntities) {
            HermesCallbackContext context = getCallback(this);

            removeCallback(this);

            JSONArray jsonArray = new JSONArray();
            // On success the reply is [null, array of log entry objects or null], with each entry
            // converted by EmvCardLogJson in SDK order. A non-zero code is sent as an error
            // carrying that code.
            if(retCode == 0){
                jsonArray.put(null);
                if(cardLogEntities != null) {
                    JSONArray tcArrayObj = new JSONArray();
                    for (int i = 0; i < cardLogEntities.size(); i++){
                        tcArrayObj.put(EmvCardLogJson.toCardLogJson(cardLogEntities.get(i)));
                    }

                    jsonArray.put(tcArrayObj);
                } else {
                    jsonArray.put(null);
                }
                context.sendCallback(jsonArray);
            } else {
                new StringBuilder().append("get cardlog failed: retCode=").append(retCode);
                sendError(context, retCode, "get card log failed");

            }
        }
    }
}
