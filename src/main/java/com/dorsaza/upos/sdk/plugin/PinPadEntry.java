/*
 * Exposes a PIN pad device to a plugin host that sends string commands. execute routes each action
 * name to a handler. The handler parses a JSONArray of arguments, looks up the PinPad instance
 * registered under the handle string inst, fills SDK entity objects, and turns the device outcome
 * into an inner code and message on a HermesPluginResult. open has to run first: it creates the
 * default plugin, initializes it and returns its instance id as the handle that the other handlers
 * take as inst, and close resets and removes that instance. Four string-to-enum maps built in the
 * constructor, plus the shared helpers parseKeyParams and fillPinParams, turn caller JSON into SDK
 * values. Inner codes mostly follow 0 success, 1 failure, 2 bad parameter, 4 SdkException, 5
 * CallServiceException, 6 create failed, 7 unknown instance, 8 unknown command, though open and
 * both key loaders pass device return codes through unchanged.
 */
package com.dorsaza.upos.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.sdk.pinpad.EncryptTypeEnum;
import com.dorsaza.upos.sdk.pinpad.InputModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacAlgModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.sdk.pinpad.PinAlgorithmModeEnum;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyTypeEnum;
import com.dorsaza.upos.sdk.utils.common.StringUtils;
import com.dorsaza.upos.uapi.device.pinpad.IntHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-device state of its own. Device instances live in the plugin registry of
 * HermesPluginEntry and are reached through getPlugin(inst), so one entry can serve several open
 * handles at once.
 */
public class PinPadEntry extends HermesPluginEntry {
    /**
     * Compared with the parsed key "type" in loadPlainKey, loadEncryptedKey, decrypt and encrypt
     * to pick the master-key branch. The comparison uses equals, so it is case-sensitive and
     * "Master" falls through to the other branches.
     */
    public String key_type_mst = "master";
    /**
     * Selects the DesKeyEntity branch in loadPlainKey, decrypt and encrypt. loadEncryptedKey has
     * no such branch, so there "des" counts as an unknown key type unless it is also a work key
     * name, and it is not.
     */
    public String key_type_des = "des";

    /*
     *Key type mapping between service and sdk
     */
    public HashMap<String, WorkKeyTypeEnum> workKeyTypes;

    /*
     *Key cipheral type mapping between service and sdk
     */
    public HashMap<String, EncryptTypeEnum> encryptTypes;

    /*
     *Key input mode mapping between service and sdk
     */
    public HashMap<String, InputModeEnum> inputModes;

    /*
     *Pin algorithm mode mapping between service and sdk
     */
    public HashMap<String, PinAlgorithmModeEnum> pinAlgorithmModes;

    /**
     * The handlers read the four maps without null checks, so they must be filled here before any
     * execute call. The registered class name is the one createDefaultPlugin instantiates in open,
     * and open casts the result to PinPad.
     */
    public PinPadEntry() {
        //UUID, entry name, version
        super("91ce03e8ef2140c299653e77b5901d9c", "pinpad", "0.1.0");

        // registerPlugin(pluginId, pluginClass)
        registerPlugin("default", "com.dorsaza.upos.sdk.plugin.PinPad");

        // initialize mapping map
        initWorkKeyTypes();
        initEncryptTypes();
        initInputModes();
        initPinAlgorithmModes();
    }

    // parse command and execute actions
    @Override
    public HermesPluginResult execute(String inst, String action, JSONArray args, HermesCallbackContext cbContext) {
        // Each branch below assigns result exactly once, and the final else gives a non-null
        // result for unknown actions, so execute never returns null.
        HermesPluginResult result;

        // Action names are matched with String.equals, so they are case-sensitive and action must
        // not be null. Only the first matching branch runs.
        if (action.equals("open")) {
            // open is the only handler that takes no inst, because it creates the instance whose
            // id later becomes inst.
            result = open(args, cbContext);
        }
        else if (action.equals("close")) {
            result = close(inst, args, cbContext);
        }
        else if (action.equals("inputOnlinePin"))// start online pin input
        {
            result = inputOnlinePin(inst, args, cbContext);
        }
        else if (action.equals("cancelInputPin")) {
            result = cancelInputPin(inst, args, cbContext);
        }
        else if (action.equals("loadPlainKey")) {
            result = loadPlainKey(inst, args, cbContext);
        }
        else if (action.equals("loadEncryptedKey")) {
            result = loadEncryptedKey(inst, args, cbContext);
        }
        else if (action.equals("inputOfflinePin")) // start offline pin input
        {
            result = inputOfflinePin(inst, args, cbContext);
        }
        else if (action.equals("decrypt")) {
            result = decrypt(inst, args, cbContext);
        }
        else if (action.equals("encrypt")) {
            result = encrypt(inst, args, cbContext);
        }
        else if (action.equals("getRandom")) {
            result = getRandom(inst, args, cbContext);
        }
        else if (action.equals("format")) {
            result = format(inst, args, cbContext);
        }
        else if (action.equals("display")) {
            result = display(inst, args, cbContext);
        }
        else if (action.equals("clearScreen")) {
            result = clearScreen(inst, args, cbContext);
        }
        else if (action.equals("calculateMac")) {
            result = calculateMac(inst, args, cbContext);
        }
        else if (action.equals("calculateWorkKey")) {
            result = calculateWorkKey(inst, args, cbContext);
        }
        else if (action.equals("getKSN")) {
            // From here on the handlers take no callback context. They answer only through the
            // returned result.
            result = getKsn(inst);
        }
        else if (action.equals("increaseKSN")) {
            result = increaseKsn(inst, args);
        }
        else if (action.equals("getDiversifiedEncryptData")) {
            result = getDiversifiedEncryptData(inst, args);
        }
        else if (action.equals("getDiversifiedDecryptData")) {
            result = getDiversifiedDecryptData(inst, args);
        }
        else if (action.equals("tidSNEncrypt")) {
            result = tidSnEncrypt(inst, args);
        }
        else if (action.equals("generateDeviceKey")) {
            result = generateDeviceKey(inst, args);
        }
        else if (action.equals("getDeviceKey")) {
            result = getDeviceKey(inst, args);
        }
        else if (action.equals("getPosPublicKey")) {
            result = getPosPublicKey(inst, args);
        }
        else if (action.equals("setMasterKey")) {
            result = setMasterKey(inst, args);
        }
        else if (action.equals("setPinpadDisInfo")) {
            result = setPinpadDisInfo(inst, args);
        }
        else {
            // Code 8 is used only here, so a caller can tell an unknown action apart from a
            // handler that ran and failed.
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    /**
     * Turns args[0] into a pad type, creates a fresh PinPad plugin, and initializes it with
     * cbContext. On success the new instance id is returned as a decimal string in data. On any
     * failure after creation the half-built instance is removed again, so a failed open leaves no
     * usable handle behind.
     */
    public final HermesPluginResult open(JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        // optString returns an empty string when args[0] is missing or null, so a missing pad type
        // hits the same code-2 rejection as an empty one.
        String pinType = args.optString(0);
        if (pinType.isEmpty()) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // This default is always replaced or the method returns. It only gives the variable a
        // definite value for the compiler.
        PinPadTypeEnum pinTypeEnum = PinPadTypeEnum.INNER;
        if (pinType.equals("IPT")) {
            pinTypeEnum = PinPadTypeEnum.INNER;
        }
        else if (pinType.equals("EPT")) {
            pinTypeEnum = PinPadTypeEnum.OUTER;
        }
        else {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // The cast assumes the default plugin is the PinPad class registered in the constructor. A
        // null return means creation failed and is reported as code 6.
        PinPad cls = (PinPad) createDefaultPlugin();
        if (cls == null) {
            result.setInnerCode(6);
            result.setMessage("Create instance failed");

            return result;
        }

        // The id is read before initPinPad so the failure path at the end can remove this exact
        // instance even when initialization throws.
        int handle = cls.getInstanceId();

        try {
            int retCode = cls.initPinPad(pinTypeEnum, cbContext);
            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");
                // For example, an instance id of 3 is returned as "3". The caller passes that
                // string back as inst, which getPlugin and removePlugin use as the key.
                result.setData(Integer.toString(handle));

                return result;
            }

            // A non-zero initPinPad code is passed through as the inner code rather than mapped to
            // 1. A caller may therefore see codes that overlap this class's own meanings, such as
            // 2 or 7.
            result.setInnerCode(retCode);
            result.setMessage("init ped fail");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        // Reached after a non-zero init code or either exception. String.valueOf(handle) gives the
        // same decimal text that was returned as the handle on success.
        removePlugin(String.valueOf(handle));

        return result;
    }

    /**
     * Resets the device instance before unregistering it. After this returns, any later call with
     * the same inst gets code 7.
     */
    public final HermesPluginResult close(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        // onReset runs while the instance is still registered. Removal comes second, so the reset
        // cannot be skipped by an early lookup failure.
        cls.onReset();

        result.setInnerCode(0);
        result.setMessage("Success");

        // remove instance of this plugin from the service
        removePlugin(inst);

        return result;
    }

    /**
     * Expects args as [callbackId, keyParams, options]. Once the callback id is known, every
     * failure is reported twice: once to that callback through sendErrorWithCallbackId and once in
     * the returned result. On success the PIN outcome arrives later through the callback context,
     * and the returned result only confirms that input started.
     */
    public final HermesPluginResult inputOnlinePin(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();
        PinEntity pinEntity = new PinEntity();
        WorkKeyEntity workKeyEntity = new WorkKeyEntity();

        String onCompletedCallbackId;
        JSONObject param;
        JSONObject optionParam;

        try {
            // Nothing can be sent asynchronously until this id is read, so a missing id is the one
            // failure reported only in the returned result.
            onCompletedCallbackId = args.getString(0);
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // params
        param = args.optJSONObject(1);

        // options
        optionParam = args.optJSONObject(2);
        // optJSONObject returns null both when an element is missing and when it is not a JSON
        // object, so both cases are rejected here.
        if (param == null || optionParam == null) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 2, "Bad param");

            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // key param
        PluginRecord keyParam = parseKeyParams(param);
        // parseKeyParams returns null only when "type" is absent. Unknown type strings still parse
        // here and simply fail the map lookup below.
        if (keyParam == null) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 2, "bad key param");

            result.setInnerCode(2);
            result.setMessage("bad key param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 7, "Instance not found");

            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        int retCode;

        // try to convert the key type
        WorkKeyTypeEnum keyType = workKeyTypes.get(keyParam.getName());
        if (keyType != null) {
            workKeyEntity.setKeyType(keyType);
        }

        // try to convert the key cipher type
        EncryptTypeEnum encryptType = encryptTypes.get(keyParam.getTitle());
        if (encryptType != null) {
            workKeyEntity.setEncryptType(encryptType);
            pinEntity.setEncryptType(encryptType);
        }

        // construct PinEntity using the param
        retCode = fillPinParams(optionParam, workKeyEntity, pinEntity);
        // return error when param parsing fails
        if (retCode == 2) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 2, "bad options param");

            result.setInnerCode(2);
            result.setMessage("bad options param");

            return result;
        }
        try {
            //before secure pin,tell the tss to show amount
            showAmount(pinEntity, cbContext);
            // The callback id must be set before startSecurePinInput, because the asynchronous PIN
            // result is delivered to whatever id cbContext carries.
            cbContext.setCallbackId(onCompletedCallbackId);
            try
            {
                Bundle bundle = new Bundle();
                bundle.putString("amount",pinEntity.getAmount());
                String common  = pinEntity.getCardNo();
                // "common" is only added when fillPinParams saw a non-empty common object.
                // Otherwise the bundle holds just the amount.
                if(common != null && !common.isEmpty()){
                    bundle.putString("common",common);
                }
                cls.configure(bundle);
            }catch (Exception e) {

            }

            // Only 0 counts as started. Every other return code is reported to both channels as
            // code 1 with the message about an existing listener, whatever the actual code was.
            retCode = cls.startSecurePinInput(workKeyEntity, pinEntity, cbContext);
            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 1, "listener already exist");

            result.setInnerCode(1);
            result.setMessage("listener already exist");

        }
        catch (SdkException e) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 4, "Sdk Exception");

            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 5, "Call Service Exception");

            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    // init work key types map
    public final void initWorkKeyTypes() {
        // Replaces the map with a fresh one, so calling this again drops any entries added later.
        // Keys are lower-case and matched exactly. The sm4 keys pick the SM4 variants of each work
        // key.
        workKeyTypes = new HashMap<String, WorkKeyTypeEnum>();
        workKeyTypes.put("pin", WorkKeyTypeEnum.PINKEY);
        workKeyTypes.put("mac", WorkKeyTypeEnum.MACKEY);
        workKeyTypes.put("track", WorkKeyTypeEnum.TDKEY);
        workKeyTypes.put("sm4pin", WorkKeyTypeEnum.PINKEY_SM4);
        workKeyTypes.put("sm4mac", WorkKeyTypeEnum.MACKEY_SM4);
        workKeyTypes.put("sm4track", WorkKeyTypeEnum.TDKEY_SM4);
    }

    // init encrypt types map
    public final void initEncryptTypes() {
        // Single-letter keys "D" and "T" and the word "SM4" are matched exactly against the
        // "algorithm" field of key params. Any other value leaves the encrypt type unset instead
        // of failing.
        encryptTypes = new HashMap<String, EncryptTypeEnum>();
        encryptTypes.put("D", EncryptTypeEnum.DES);
        encryptTypes.put("T", EncryptTypeEnum.TDES);
        encryptTypes.put("SM4", EncryptTypeEnum.SM4);
    }

    // init pin input modes map
    public final void initInputModes() {
        // Used only by inputOfflinePin. A missing inputMode is allowed there, but a value other
        // than these two keys is rejected.
        inputModes = new HashMap<String, InputModeEnum>();
        inputModes.put("PWD", InputModeEnum.PWD);
        inputModes.put("PLAIN", InputModeEnum.PLAIN);
    }

    // init pin algorithm mode map
    public final void initPinAlgorithmModes() {
        // Keys come from the options "pinMode" field that fillPinParams reads. A value not listed
        // here makes fillPinParams return 2, so the online PIN call is rejected before the device
        // is touched.
        pinAlgorithmModes = new HashMap<String, PinAlgorithmModeEnum>();
        pinAlgorithmModes.put("ISO9564FMT1", PinAlgorithmModeEnum.ISO9564FMT1);
        pinAlgorithmModes.put("ISO9564FMT2", PinAlgorithmModeEnum.ISO9564FMT2);
        pinAlgorithmModes.put("ISO9564FMT3", PinAlgorithmModeEnum.ISO9564FMT3);
        pinAlgorithmModes.put("HKEPS", PinAlgorithmModeEnum.HKEPS);
        pinAlgorithmModes.put("ISO9564FMT1_SM4", PinAlgorithmModeEnum.ISO9564FMT1_SM4);
        pinAlgorithmModes.put("ISO9564FMT2_SM4", PinAlgorithmModeEnum.ISO9564FMT2_SM4);
        pinAlgorithmModes.put("ISO9564FMT3_SM4", PinAlgorithmModeEnum.ISO9564FMT3_SM4);
        pinAlgorithmModes.put("HKEPS_SM4", PinAlgorithmModeEnum.HKEPS_SM4);
    }

    /**
     * Expects args as [callbackId, params]. It validates the optional input mode, then starts
     * offline PIN entry on the instance with cbContext carrying the callback id. As in
     * inputOnlinePin, once the callback id is read every failure goes to both the callback and the
     * returned result.
     */
    public final HermesPluginResult inputOfflinePin(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String onCompletedCallbackId;
        // timeout params
        int completeTimeout = 0;
        int keypressTimeout = 0;

        InputModeEnum inputMode = null;

        try {
            onCompletedCallbackId = args.getString(0);
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        JSONObject params;
        try {
            // getJSONObject throws when the element is missing or not an object, so params is
            // non-null whenever execution passes this block.
            params = args.getJSONObject(1);
        }
        catch (JSONException e) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 2, "bad param");

            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        if (params != null) {
            try {
                completeTimeout = params.getInt("completeTimeout");
            }
            catch (JSONException e) {
                completeTimeout = 0;
            }

            try {
                keypressTimeout = params.getInt("keypressTimeout");
            }
            catch (JSONException e) {
                keypressTimeout = 0;
            }

            try {
                String inputModeStr = params.getString("inputMode");
                inputMode = inputModes.get(inputModeStr);

                // an unknown input mode is rejected
                if (inputMode == null) {
                    sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 2, "bad options param");

                    result.setInnerCode(2);
                    result.setMessage("bad option param");

                    return result;
                }
            }
            catch (JSONException e) {
                // a missing input mode is passed on as null
                inputMode = null;
            }
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 7, "instance not found");

            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            // set output parameters to start the command
            cbContext.setCallbackId(onCompletedCallbackId);

            // inputMode may be null here when the caller sent no inputMode, and it is passed on as
            // is. Only 0 counts as started.
            int retCode = cls.startPinInput(inputMode, cbContext);
            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 1, "listener already exist");

            result.setInnerCode(1);
            result.setMessage("listener already exist");

        }
        catch (SdkException e) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 4, "Sdk Exception");

            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            sendErrorWithCallbackId(cbContext, onCompletedCallbackId, 5, "Call Service Exception");

            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Asks the instance to stop a running PIN entry. The boolean from cancelPinInput is mapped to
     * 0 or 1, and args and cbContext are not read.
     */
    public final HermesPluginResult cancelInputPin(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            if (cls.cancelPinInput()) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            result.setInnerCode(1);
            result.setMessage("cancel input failed");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Expects args as [base64 key, keyParams, options], where options must carry a boolean
     * isTmsKey. The key type in keyParams decides the entity: "master" builds a MainKeyEntity,
     * "des" builds a DesKeyEntity, and any other type is code 2. A non-zero device code is passed
     * through as the inner code.
     */
    public final HermesPluginResult loadPlainKey(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String plainKeyData;
        JSONObject keyParamsObj;
        JSONObject optionsObj;

        // All three arguments are read in one try, so any one of them being missing or of the
        // wrong type gives the same "Bad param" answer.
        try {
            plainKeyData = args.getString(0);
            keyParamsObj = args.getJSONObject(1);
            optionsObj = args.getJSONObject(2);
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // parse key params
        PluginRecord keyParams = parseKeyParams(keyParamsObj);
        if (keyParams == null) {
            result.setInnerCode(2);
            result.setMessage("bad key params");

            return result;
        }

        byte[] plainKeyBytes;
        try {
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input. It is
            // caught here and turned into the null check below, so bad Base64 is reported as code
            // 2.
            plainKeyBytes = Base64.decode(plainKeyData, Base64.DEFAULT);
        }
        catch (IllegalArgumentException e) {
            plainKeyBytes = null;
        }
        if (plainKeyBytes == null) {
            result.setInnerCode(2);
            result.setMessage("bad data params");

            return result;
        }

        boolean isTmsKey;
        try {
            // isTmsKey is required. getBoolean also accepts the strings "true" and "false", but a
            // missing key or any other value is code 2.
            isTmsKey = optionsObj.getBoolean("isTmsKey");
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("bad options params");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        int retCode;
        String keyName = keyParams.getName();

        try {
            // The decoded byte count is stored as the key type. For example, a 16-byte key gives
            // setKeyType(16). The key index comes from the "index" field of keyParams.
            if (keyName.equals(key_type_mst)) {
                MainKeyEntity entity = new MainKeyEntity();
                entity.setKeyIndex(keyParams.getIndex());
                entity.setKeyType(plainKeyBytes.length);
                entity.setKeyData(plainKeyBytes);

                retCode = cls.deleteMainKey(entity, isTmsKey);
            }
            else if (keyName.equals(key_type_des)) {
                // DES keys have no TMS variant here, so isTmsKey=true is rejected as a bad option
                // before any entity is built.
                if (isTmsKey) {
                    result.setInnerCode(2);
                    result.setMessage("bad options params");

                    return result;
                }

                DesKeyEntity entity = new DesKeyEntity();
                entity.setKeyIndex(keyParams.getIndex());
                entity.setKeyLength(plainKeyBytes.length);
                entity.setKeyData(plainKeyBytes);

                // Only the DES branch reaches here without an isTmsKey flag, because that call
                // takes none.
                retCode = cls.deleteDesKey(entity);
            }
            else {
                result.setInnerCode(2);
                result.setMessage("unknown key type");

                return result;
            }

            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            // A device code such as 3 is returned as inner code 3 with "write key failed", not
            // folded into 1.
            result.setInnerCode(retCode);
            result.setMessage("write key failed");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Expects args as [base64 key, keyParams, lrcKeyParams, options with isTmsKey]. From the
     * second key record only its "index" is used: it becomes the master key index for
     * writeMainKey, or the check length of a work key. "master" writes a main key, any work key
     * name loads a work key, and other types are code 2.
     */
    public final HermesPluginResult loadEncryptedKey(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String encryptedKeyData;
        JSONObject keyParamsObj;
        JSONObject lrcKeyParamsObj;
        JSONObject optionsObj;

        try {
            encryptedKeyData = args.getString(0);
            keyParamsObj = args.getJSONObject(1);
            lrcKeyParamsObj = args.getJSONObject(2);
            optionsObj = args.getJSONObject(3);

        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // parse encrypted key
        byte[] encryptedKeyBytes = Base64.decode(encryptedKeyData, Base64.DEFAULT);
        if (encryptedKeyBytes == null) {
            result.setInnerCode(2);
            result.setMessage("bad data params");

            return result;
        }

        // parse key params
        PluginRecord keyParams = parseKeyParams(keyParamsObj);
        if (keyParams == null) {
            result.setInnerCode(2);
            result.setMessage("bad key params");

            return result;
        }

        // parse verify key params
        PluginRecord lrcKeyParams = parseKeyParams(lrcKeyParamsObj);
        if (lrcKeyParams == null) {
            result.setInnerCode(2);
            result.setMessage("bad key params");

            return result;
        }

        // parse options
        boolean isTmsKey;
        try {
            isTmsKey = optionsObj.getBoolean("isTmsKey");
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("bad options params");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        int retCode;
        String keyName = keyParams.getName();

        try {
            // isTmsKey is passed only on this branch. The work key branch below parses it but does
            // not send it to the device.
            if (keyName.equals(key_type_mst)) {
                MainKeyEntity entity = new MainKeyEntity();
                entity.setKeyIndex(keyParams.getIndex());
                entity.setKeyType(encryptedKeyBytes.length);
                entity.setKeyData(encryptedKeyBytes);

                retCode = cls.writeMainKey(entity, lrcKeyParams.getIndex(), isTmsKey);
            }
            else if (workKeyTypes.containsKey(keyName)) {
                // work key
                WorkKeyEntity entity = new WorkKeyEntity();
                // keyName was just found in the map, so this lookup cannot miss. The null check
                // only mirrors the other handlers.
                WorkKeyTypeEnum keyType = workKeyTypes.get(keyParams.getName());
                if (keyType != null) {
                    entity.setKeyType(keyType);
                }

                EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());
                if (encryptType != null) {
                    entity.setEncryptType(encryptType);
                }

                // The second record's index is stored as the check length, which the other
                // handlers also use for the master key index. For example, {"type":"x","index":1}
                // gives setCheckLength(1).
                entity.setCheckLength(lrcKeyParams.getIndex());
                entity.setKeyLength(encryptedKeyBytes.length);
                entity.setKeyBytes(encryptedKeyBytes);

                retCode = cls.loadWorkKey(entity);
            }
            else {
                result.setInnerCode(2);
                result.setMessage("unknown key type");
                return result;
            }

            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");
                return result;
            }

            result.setInnerCode(retCode);
            result.setMessage("write key failed");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            return result;
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }

        return result;
    }

    /**
     * Expects args as [base64 ciphertext, keyParams, optional third object]. "master" decrypts
     * through loadMainKey and only when the third object has isTmsKey=true. "des" decrypts through
     * loadDesKey with either a caller-supplied key or the stored key at the index. Every other
     * type, including work keys, is code 1.
     */
    public final HermesPluginResult decrypt(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String cipherTextData;
        JSONObject keyParamsObj;

        try {
            cipherTextData = args.getString(0);
            keyParamsObj = args.getJSONObject(1);
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // parse key params
        PluginRecord keyParams = parseKeyParams(keyParamsObj);
        if (keyParams == null) {
            result.setInnerCode(2);
            result.setMessage("bad key param");

            return result;
        }

        // This decode has no try block, unlike encrypt and loadPlainKey.
        byte[] cipherTextBytes = Base64.decode(cipherTextData, Base64.DEFAULT);
        if (cipherTextBytes == null) {
            result.setInnerCode(2);
            result.setMessage("bad data param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        String keyName = keyParams.getName();
        // There are three outcomes: isTmsKey=true decrypts, isTmsKey=false gives code 1 "not
        // support", and a missing third object or flag gives code 2 "miss isTmsKey", through the
        // empty catch below.
        if (keyName.equals(key_type_mst)) {
            try {
                JSONObject lrcKeyParamsObj = args.getJSONObject(2);
                if (lrcKeyParamsObj.getBoolean("isTmsKey")) {
                    MainKeyEntity keyEntity = new MainKeyEntity();
                    DesEntity desEntity = new DesEntity();
                    int retCode;

                    // set entities
                    keyEntity.setKeyIndex(keyParams.getIndex());

                    desEntity.setInputLen(cipherTextBytes.length);
                    desEntity.setInput(cipherTextBytes);
                    // The same key index serves as both the key slot and the DesEntity offset.
                    desEntity.setOffset(keyParams.getIndex());

                    // set desEntity cipher type
                    EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());
                    if (encryptType != null) {
                        desEntity.setEncryptType(encryptType);
                    }

                    try {
                        retCode = cls.loadMainKey(keyEntity, desEntity);
                        if (retCode == 0) {
                            // Base64.DEFAULT output includes line breaks, with a newline at the
                            // end, so callers must allow for whitespace when they compare or parse
                            // the data.
                            String cipherTextBase64 = Base64.encodeToString(desEntity.getOutput(), Base64.DEFAULT);

                            result.setInnerCode(0);
                            result.setMessage("success");
                            result.setData(cipherTextBase64);

                            return result;
                        }

                        result.setInnerCode(1);
                        result.setMessage("decrypt failed");

                    }
                    catch (SdkException e) {
                        result.setInnerCode(4);
                        result.setMessage("Sdk Exception");

                    }
                    catch (CallServiceException e) {
                        result.setInnerCode(5);
                        result.setMessage("Call Service Exception");
                    }

                    // Any non-success outcome of the master branch returns here, so control never
                    // reaches the "miss isTmsKey" lines after a real device call.
                    return result;
                }

                result.setInnerCode(1);
                result.setMessage("not support");

                return result;

            }
            catch (JSONException e) {

            }

            // Reached only when args[2] or its isTmsKey was missing or had the wrong type, and the
            // JSONException was swallowed above.
            result.setInnerCode(2);
            result.setMessage("miss isTmsKey");
        }
        else if (keyName.equals(key_type_des)) {
            DesKeyEntity keyEntity = new DesKeyEntity();
            DesEntity desEntity = new DesEntity();
            int retCode;

            boolean useKeyData = false;

            try {
                JSONObject lrcKeyParamsObj = args.getJSONObject(2);
                // A missing third object or a missing "keyData" lands in the empty catch and
                // leaves useKeyData false. It is not an error.
                String keyDataBase64 = lrcKeyParamsObj.getString("keyData");

                byte[] keyData = Base64.decode(keyDataBase64, Base64.DEFAULT);
                if (keyData == null) {
                    result.setInnerCode(1);
                    result.setMessage("translate to byte error");

                    return result;
                }

                // Length and data are set together, so the key length always matches the decoded
                // array.
                keyEntity.setKeyLength(keyData.length);
                keyEntity.setKeyData(keyData);
                useKeyData = true;

            }
            catch (JSONException e) {

            }

            // set entities
            keyEntity.setKeyIndex(keyParams.getIndex());

            desEntity.setInputLen(cipherTextBytes.length);
            desEntity.setInput(cipherTextBytes);
            desEntity.setOffset(keyParams.getIndex());

            // set desEntity cipher type
            EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());
            if (encryptType != null) {
                desEntity.setEncryptType(encryptType);
            }

            try {
                // useKeyData tells the instance whether to use keyEntity's bytes or only its
                // index. Both are filled when a key was supplied.
                retCode = cls.loadDesKey(keyEntity, desEntity, useKeyData);
                if (retCode == 0) {
                    String cipherTextBase64 = Base64.encodeToString(desEntity.getOutput(), Base64.DEFAULT);

                    result.setInnerCode(0);
                    result.setMessage("Success");
                    result.setData(cipherTextBase64);

                    return result;
                }

                result.setInnerCode(1);
                result.setMessage("decrypt failed");

            }
            catch (SdkException e) {
                result.setInnerCode(4);
                result.setMessage("Sdk Exception");

            }
            catch (CallServiceException e) {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }

        }
        else {
            // Work key names such as "pin" land here as well. Only "master" and "des" can decrypt.
            result.setInnerCode(1);
            result.setMessage("not support");
        }

        return result;
    }

    /**
     * Mirrors decrypt for the opposite direction and adds a work key branch. "master" with
     * isTmsKey=true goes through verifyMainKey, "des" through encryptDesKey with an optional
     * caller key, and any workKeyTypes name through loadPinKey. In each branch, success returns
     * the device output in Base64.
     */
    public final HermesPluginResult encrypt(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String plainTextData;
        JSONObject keyParamsObj;
        JSONObject lrcKeyParamsObj;

        try {
            plainTextData = args.getString(0);
            keyParamsObj = args.getJSONObject(1);
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // parse key params
        PluginRecord keyParams = parseKeyParams(keyParamsObj);
        if (keyParams == null) {
            result.setInnerCode(2);
            result.setMessage("bad key param");

            return result;
        }

        byte[] plainTextBytes;
        try {
            // Malformed Base64 is caught and reported as code 2 instead of escaping the handler.
            plainTextBytes = Base64.decode(plainTextData, Base64.DEFAULT);
        }
        catch (IllegalArgumentException e) {
            plainTextBytes = null;
        }
        if (plainTextBytes == null) {
            result.setInnerCode(2);
            result.setMessage("bad data param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        String keyName = keyParams.getName();
        if (keyName.equals(key_type_mst)) {
            try {
                // As in decrypt, a missing third object or isTmsKey falls to the empty catch and
                // is answered as code 2 "miss isTmsKey", while isTmsKey=false is code 1.
                lrcKeyParamsObj = args.getJSONObject(2);
                if (lrcKeyParamsObj.getBoolean("isTmsKey")) {
                    MainKeyEntity keyEntity = new MainKeyEntity();
                    DesEntity desEntity = new DesEntity();
                    int retCode;

                    // set entites
                    keyEntity.setKeyIndex(keyParams.getIndex());

                    // set desEntity cipher type
                    EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());
                    if (encryptType != null) {
                        desEntity.setEncryptType(encryptType);
                    }

                    // Both the master-key and the decrypt path fill the input fields and read getOutput.
                    desEntity.setInputLen(plainTextBytes.length);
                    desEntity.setInput(plainTextBytes);

                    try {
                        retCode = cls.verifyMainKey(keyEntity, desEntity);
                        if (retCode == 0) {
                            String cipherTextBase64 = Base64.encodeToString(desEntity.getOutput(), Base64.DEFAULT);

                            result.setInnerCode(0);
                            result.setMessage("Success");
                            result.setData(cipherTextBase64);

                            return result;
                        }

                        result.setInnerCode(1);
                        result.setMessage("encrypt failed");

                    }
                    catch (SdkException e) {
                        result.setInnerCode(4);
                        result.setMessage("Sdk Exception");

                    }
                    catch (CallServiceException e) {
                        result.setInnerCode(5);
                        result.setMessage("Call Service Exception");
                    }

                    return result;
                }

                // master key but not tms key
                result.setInnerCode(1);
                result.setMessage("not support");

                return result;

            }
            catch (JSONException e) {

            }

            result.setInnerCode(2);
            result.setMessage("miss isTmsKey");

        }
        else if (keyName.equals(key_type_des)) {
            DesKeyEntity keyEntity = new DesKeyEntity();
            DesEntity desEntity = new DesEntity();
            int retCode;

            boolean useKeyData = false;

            // set entities
            keyEntity.setKeyIndex(keyParams.getIndex());

            // Optional caller-supplied key, handled as in decrypt: when "keyData" is absent the
            // stored key at the record's index is used.
            try {
                JSONObject lrkKeyParamsObj = args.getJSONObject(2);
                String keyDataBase64 = lrkKeyParamsObj.getString("keyData");

                byte[] keyData = Base64.decode(keyDataBase64, Base64.DEFAULT);
                if (keyData == null) {
                    result.setInnerCode(1);
                    result.setMessage("translate to byte error");

                    return result;
                }
                keyEntity.setKeyLength(keyData.length);
                keyEntity.setKeyData(keyData);
                useKeyData = true;

            }
            catch (JSONException e) {

            }

            // The offset is set after the key block, but before the call, so the order relative to
            // the key data does not matter here.
            desEntity.setOffset(keyParams.getIndex());

            // set desEntity cipher type
            EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());
            if (encryptType != null) {
                desEntity.setEncryptType(encryptType);
            }

            desEntity.setInputLen(plainTextBytes.length);
            desEntity.setInput(plainTextBytes);

            try {
                // useKeyData is false unless a keyData string was present and decoded.
                retCode = cls.encryptDesKey(keyEntity, desEntity, useKeyData);
                if (retCode == 0) {
                    String cipherTextBase64 = Base64.encodeToString(desEntity.getOutput(), Base64.DEFAULT);

                    result.setInnerCode(0);
                    result.setMessage("Success");
                    result.setData(cipherTextBase64);

                    return result;
                }

                result.setInnerCode(1);
                result.setMessage("encrypt fail");

            }
            catch (SdkException e) {
                result.setInnerCode(4);
                result.setMessage("Sdk Exception");

            }
            catch (CallServiceException e) {
                result.setInnerCode(5);
                result.setMessage("Call Service Exception");
            }

        }
        else {
            // is work key
            if (workKeyTypes.containsKey(keyName)) {
                // Any workKeyTypes name reaches here. The third object may carry masterKeyIndex,
                // which becomes the key's check length, as in fillPinParams and calculateMac.
                WorkKeyEntity keyEntity = new WorkKeyEntity();
                DesEntity desEntity = new DesEntity();
                int retCode;

                // set entities
                try {
                    // If the object or masterKeyIndex is missing, the check length is left unset
                    // and the call still proceeds.
                    lrcKeyParamsObj = args.getJSONObject(2);
                    int index = lrcKeyParamsObj.getInt("masterKeyIndex");
                    keyEntity.setCheckLength(index);

                }
                catch (JSONException e) {

                }

                WorkKeyTypeEnum keyType = workKeyTypes.get(keyParams.getName());
                if (keyType != null) {
                    keyEntity.setKeyType(keyType);
                }

                desEntity.setOffset(keyParams.getIndex());

                // set desEntity cipher type
                EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());
                if (encryptType != null) {
                    // Unlike the master and des branches, the cipher is set on the key entity as
                    // well as on the DesEntity.
                    keyEntity.setEncryptType(encryptType);
                    desEntity.setEncryptType(encryptType);
                }

                desEntity.setInputLen(plainTextBytes.length);
                desEntity.setInput(plainTextBytes);

                try {
                    retCode = cls.loadPinKey(keyEntity, desEntity);
                    // This branch does not return early, but it falls through to the same final
                    // return with the same codes as the other branches.
                    if (retCode == 0) {
                        String cipherTextBase64 = Base64.encodeToString(desEntity.getOutput(), Base64.DEFAULT);

                        result.setInnerCode(0);
                        result.setMessage("Success");
                        result.setData(cipherTextBase64);

                    }
                    else {
                        result.setInnerCode(1);
                        result.setMessage("encrypt fail");

                    }
                }
                catch (SdkException e) {
                    result.setInnerCode(4);
                    result.setMessage("Sdk Exception");

                }
                catch (CallServiceException e) {
                    result.setInnerCode(5);
                    result.setMessage("Call Service Exception");
                }

            }
            else {
                result.setInnerCode(1);
                result.setMessage("not support");
            }
        }

        return result;
    }

    // fill WorkKeyEntity and PinEntity using parameters
    public final int fillPinParams(JSONObject param, WorkKeyEntity keyEntity, PinEntity pinEntity) {
        // parse param
        String pan;
        int lrcIndex;
        String algorithm;
        String amount = "";
        String common  = "";
        // Catching Exception means any failure in this block, not just a missing key, gives 2.
        // Nothing is written to the entities until the block has succeeded.
        try {
            pan = param.getString("pan");
            lrcIndex = param.getInt("masterKeyIndex");
            // The four flags must be present and boolean, or the object counts as malformed. They
            // are not stored in either entity.
            boolean allowZeroLength = param.getBoolean("allowZeroLength");
            boolean allowCancelFromPinPad = param.getBoolean("allowCancelFromPinPad");
            boolean autoComplete = param.getBoolean("autoComplete");
            boolean allowInjectKey = param.getBoolean("allowInjectKey");
            algorithm = param.getString("pinMode");
             // optString gives an empty string when amount is absent, so an empty amount is stored
             // rather than null.
             amount = param.optString("amount");
            JSONObject cardInfo = param.optJSONObject("common");
            // A present but empty common object such as {} is treated like an absent one, and
            // common stays "".
            if (cardInfo != null && cardInfo.length() > 0) {
                common = cardInfo.toString();
            }
        }
        catch (Exception e) {
            return 2;
        }

        // validate pin algorithm mode
        PinAlgorithmModeEnum mode = pinAlgorithmModes.get(algorithm);
        if (mode == null) {
            return 2;
        }

        // masterKeyIndex
        keyEntity.setCheckLength(lrcIndex);

        // completeTimeout is optional
        try {

            // Optional. When it is present, its value is stored through setMaxPinLen. When it is
            // absent, that field keeps its default.
            int completeTimeout = param.getInt("completeTimeout");
            pinEntity.setMaxPinLen(completeTimeout);
        }catch (JSONException e){

        }

        // pan
        pinEntity.setPinBlock(pan.getBytes());
        pinEntity.setAmount(amount);
        // Card info is only stored when it is non-empty. An empty common leaves the entity's card
        // number unset, so inputOnlinePin reads it back as unset.
        if (common != null && !StringUtils.isEmpty(common)) {
            pinEntity.setCardNo(common);
        }

        // scope
        try {
            // For example, "scope":[4,6,12] becomes int[]{4,6,12}. A missing scope, or an element
            // that cannot be read as an int, skips setPinLengths entirely and leaves no partial
            // array behind.
            JSONArray scopeObj = param.getJSONArray("scope");
            int length = scopeObj.length();
            int[] scope = new int[length];

            for (int i = 0; i < length; i++) {
                scope[i] = scopeObj.getInt(i);
            }
            pinEntity.setPinLengths(scope);
        }
        catch (JSONException e) {

        }

        // The algorithm mode is set last, but it was checked before any entity field was written,
        // so a bad pinMode leaves both entities untouched.
        pinEntity.setAlgMode(mode);

        return 0;
    }

    /**
     * Turns a key-params object into a PluginRecord. "type" goes to name and is the only required
     * field. A non-empty "algorithm" goes to title, and "index" and "system" go to index and size
     * when present. For example, {"type":"pin","algorithm":"T","index":2} gives name pin, title T
     * and index 2.
     */
    public final PluginRecord parseKeyParams(JSONObject params) {
        PluginRecord keyParams = new PluginRecord();

        // key type
        try {
            keyParams.setName(params.getString("type"));
        }
        catch (JSONException e) {
            return null;
        }

        // algorithm
        String algorithm = params.optString("algorithm");
        // An empty or missing algorithm leaves the title unset, so the encryptTypes lookups in the
        // handlers find no cipher and skip setEncryptType.
        if (!algorithm.isEmpty()) {
            keyParams.setTitle(algorithm);
        }

        // index
        try {
            // A missing or non-integer index leaves the record's index at whatever PluginRecord
            // sets by default. The handlers still use that value as a key slot or offset.
            keyParams.setIndex(params.getInt("index"));
        }
        catch (JSONException e) {

        }

        // system
        try {
            keyParams.setSize(params.getInt("system"));
        }
        catch (JSONException e) {

        }

        return keyParams;
    }

    /**
     * tell tss to show amount
     */
    public final void showAmount(PinEntity pinEntity,HermesCallbackContext cbContext){
        Intent intent = new Intent();
        String amount = pinEntity.getAmount();
        intent.putExtra("amount",amount);
        String common = pinEntity.getCardNo();
        // common may be null when fillPinParams found no card info. The extra is still added, with
        // a null value.
        intent.putExtra("common",common);
        intent.setAction("com.dorsaza.tss.showamount");
        cbContext.getActivity().sendBroadcast(intent);
    }

    /**
     * Reads the KSN values from the device info map and returns them as JSON shaped like
     * {"ksn":[{"PINKSN":"..."}]}. Only the ICKSN, PINKSN and TKKSN entries that are present and
     * non-empty are copied. Code 1 means none were found.
     */
    public final HermesPluginResult getKsn(String inst) {
        HermesPluginResult result = new HermesPluginResult();

        // Only this handler checks inst itself for null or empty. The others rely on getPlugin
        // returning null for an unknown key.
        if (inst == null || inst.isEmpty()) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            // get ksn
            Map<String, String> ksnMap = cls.getDeviceInfo();
            JSONObject resultArr = new JSONObject();
            JSONArray ksnArr = new JSONArray();
            JSONObject ksn = new JSONObject();
            if (ksnMap.containsKey("ICKSN")) {
                String icksn = ksnMap.get("ICKSN");
                if (!icksn.isEmpty()) {
                    ksn.put("ICKSN", icksn);
                }
            }

            if (ksnMap.containsKey("PINKSN")) {
                String pinksn = ksnMap.get("PINKSN");
                if (!pinksn.isEmpty()) {
                    ksn.put("PINKSN", pinksn);
                }
            }

            if (ksnMap.containsKey("TKKSN")) {
                String tkksn = ksnMap.get("TKKSN");
                if (!tkksn.isEmpty()) {
                    ksn.put("TKKSN", tkksn);
                }
            }

            // The array and its single object are attached only when at least one KSN was copied,
            // so an empty device map leaves resultArr as {}.
            if (ksn.length() > 0) {
                ksnArr.put(ksn);
                resultArr.put("ksn", ksnArr);
            }

            // resultArr holds at most the "ksn" key, so a length of 0 means no KSN was found. The
            // empty object is still set as data below.
            if (resultArr.length() <= 0) {
                result.setInnerCode(1);
            }
            else {
                result.setInnerCode(0);
            }

            result.setData(resultArr);

        }
        catch (SdkException e) {
            // On any of these exceptions the stack trace is printed and an error code is set.
            e.printStackTrace();
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            e.printStackTrace();
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        catch (JSONException e) {
            e.printStackTrace();
            result.setInnerCode(1);
            result.setMessage("Fail");
        }

        return result;
    }

    /**
     * Expects args[0] to be a KSN type from 0 to 2. Values outside that range, or a missing or
     * non-integer args[0], give code 1, not code 2. The type is wrapped in an IntHolder, and the
     * device's boolean answer is mapped to 0 or 1.
     */
    public final HermesPluginResult increaseKsn(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            int type = args.getInt(0);
            // For example, a type of 3 or -1 is refused before the device is called.
            if (type < 0 || type > 2) {
                result.setInnerCode(1);
                result.setMessage("Fail");

                return result;
            }
            if (cls.increaseKsn(new IntHolder(type))) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            result.setInnerCode(1);
            result.setMessage("increaseKSN failed");
        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            return result;
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
        catch (JSONException e) {

            result.setInnerCode(1);
            result.setMessage("Fail");
            return result;
        }

        return result;
    }

    /**
     * Expects args[0] to be an object with keyType, factor and orgData. The strings are passed to
     * the device unchanged, and its non-empty string result is returned as data. Missing keys are
     * code 1 through the JSONException catch, while empty factor or orgData is code 2.
     */
    public final HermesPluginResult getDiversifiedEncryptData(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            JSONObject jsonData = args.getJSONObject(0);
            int keyType = jsonData.getInt("keyType");
            String factor = jsonData.getString("factor");
            String orgData = jsonData.getString("orgData");

            // getString throws for a missing key before this point, so in practice this rejects
            // the empty strings.
            if (factor == null || factor.isEmpty() || orgData == null || orgData.isEmpty()) {
                result.setInnerCode(2);
                result.setMessage("Bad param");

                return result;
            }

            String enData = cls.getDiversifiedEncryptData(keyType, factor, orgData);
            // A null or empty reply from the device counts as failure, so an empty result is never
            // returned with code 0.
            if (enData == null || enData.isEmpty()) {
                result.setInnerCode(1);
                result.setMessage("Fail");

                return result;
            }

            result.setInnerCode(0);
            result.setMessage("Success");
            result.setData(enData);
        }
        catch (SdkException e) {

            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            return result;
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
        catch (JSONException e) {

            result.setInnerCode(1);
            result.setMessage("Fail");
            return result;
        }

        return result;
    }

    /**
     * Same argument shape and error mapping as getDiversifiedEncryptData, but the strings go to
     * getDiversifiedEncryptedText.
     */
    public final HermesPluginResult getDiversifiedDecryptData(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            JSONObject jsonData = args.getJSONObject(0);
            int keyType = jsonData.getInt("keyType");
            String factor = jsonData.getString("factor");
            String orgData = jsonData.getString("orgData");

            if (factor == null || factor.isEmpty() || orgData == null || orgData.isEmpty()) {
                result.setInnerCode(2);
                result.setMessage("Bad param");

                return result;
            }

            // A null or empty reply gives code 1, in the same way as the encrypt variant.
            String deData = cls.getDiversifiedEncryptedText(keyType, factor, orgData);
            if (deData == null || deData.isEmpty()) {
                result.setInnerCode(1);
                result.setMessage("Fail");

                return result;
            }

            result.setInnerCode(0);
            result.setMessage("Success");
            result.setData(deData);
        }
        catch (SdkException e) {

            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            return result;
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            return result;
        }
        catch (JSONException e) {

            result.setInnerCode(1);
            result.setMessage("Fail");
            return result;
        }

        return result;
    }

    /**
     * Expects args as [string, int]. The string is passed to the device as is, without decoding,
     * together with the length. A non-empty byte reply is returned Base64-encoded, and a null or
     * empty reply is code 1.
     */
    public final HermesPluginResult tidSnEncrypt(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        if (args == null) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            String data_base64 = args.getString(0);
            int length = args.getInt(1);
            byte[] bytes = cls.getDiversifiedEncryptedBytes(data_base64, length);

            if (bytes != null && bytes.length > 0) {
                result.setInnerCode(0);
                result.setMessage("Success");
                result.setData(Base64.encodeToString(bytes, Base64.DEFAULT));

                return result;
            }

            result.setInnerCode(1);
            result.setMessage("Fail");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }
        catch (JSONException e) {
            result.setInnerCode(1);
            result.setMessage("Fail");
        }

        return result;
    }

    /**
     * Returns the bytes from the instance's getKsn call in Base64. Only a null reply counts as
     * failure, so an empty array gives code 0 with empty data. args is not read.
     */
    public final HermesPluginResult getRandom(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            byte[] random = cls.getKsn();
            if (random != null) {
                result.setInnerCode(0);
                result.setMessage("Success");
                result.setData(Base64.encodeToString(random, Base64.DEFAULT));

                return result;
            }

            result.setInnerCode(1);
            result.setMessage("fail to get random number");

        }
        catch (SdkException e) {

            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Maps the boolean from the instance's isDukptReady call to 0 or 1. args and cbContext are not
     * read.
     */
    public final HermesPluginResult format(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            if (cls.isDukptReady()) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            result.setInnerCode(1);
            result.setMessage("format fail");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Expects args as [int index, string ksn]. An empty ksn selects key slot index, and a
     * non-empty one sets the KSN data for that index. Any call that does not throw is answered as
     * success.
     */
    public final HermesPluginResult display(String inst, JSONArray args, HermesCallbackContext CbContext) {
        HermesPluginResult result = new HermesPluginResult();

        int index;
        String ksn;

        try {
            index = args.getInt(0);
            ksn = args.getString(1);

        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            // Neither call's return value is checked, so only an exception can produce a non-zero
            // code here.
            if (ksn.isEmpty()) {
                cls.selectKeyIndex(index);
            }
            else {
                cls.setKsnData(ksn, index);
            }

            result.setInnerCode(0);
            result.setMessage("Success");
        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Calls selectKeyIndex with -1 and reports success unless it throws. args is not read.
     */
    public final HermesPluginResult clearScreen(String inst, JSONArray args, HermesCallbackContext CbContext) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            cls.selectKeyIndex(-1);

            result.setInnerCode(0);
            result.setMessage("Success");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Expects args as [base64 data, keyParams, options], where options needs masterKeyIndex and
     * may carry mode and initVctData. It fills a WorkKeyEntity and a MacEntity, calls loadMacKey,
     * and returns the MAC from macEntity in Base64 when the call returns 0.
     */
    public final HermesPluginResult calculateMac(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();

        String inputData;
        JSONObject keyParamsObj;
        JSONObject optionsObj;
        int masterKeyIndex;

        try {
            inputData = args.getString(0);
            keyParamsObj = args.getJSONObject(1);
            optionsObj = args.getJSONObject(2);

            // masterKeyIndex is read inside the argument try, so its absence is code 2 "Bad
            // param", together with the missing-argument cases.
            masterKeyIndex = optionsObj.getInt("masterKeyIndex");
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // parse key params
        PluginRecord keyParams = parseKeyParams(keyParamsObj);
        if (keyParams == null) {
            result.setInnerCode(2);
            result.setMessage("bad key params");

            return result;
        }

        // A null result is also reported as "bad key params", although it concerns the data
        // argument.
        byte[] inputDataBytes = Base64.decode(inputData, Base64.DEFAULT);
        if (inputDataBytes == null) {
            result.setInnerCode(2);
            result.setMessage("bad key params");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            WorkKeyEntity workKeyEntity = new WorkKeyEntity();
            MacEntity macEntity = new MacEntity();

            macEntity.setInputLen(keyParams.getIndex());

            // try to convert key type and encrypt type
            WorkKeyTypeEnum keyType = workKeyTypes.get(keyParams.getName());
            EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());

            if (encryptType != null) {
                workKeyEntity.setEncryptType(encryptType);
                macEntity.setEncryptType(encryptType);
            }
            if (keyType != null) {
                workKeyEntity.setKeyType(keyType);
            }

            // The master key index is stored as the check length, as in inputOnlinePin and
            // encrypt.
            workKeyEntity.setCheckLength(masterKeyIndex);

            // The length set here is the decoded byte count, and it matches the array passed on
            // the next line.
            macEntity.setInputLen(inputDataBytes.length);
            macEntity.setInput(inputDataBytes);

            // mode
            try {
                // mode and initVctData share one try, so a missing mode also skips the IV. A mode
                // other than 0 or 1 leaves the MAC mode unset but still reads the IV.
                int modeVal = optionsObj.getInt("mode");
                if (modeVal == 0) {
                    macEntity.setMacMode(MacAlgModeEnum.ECB);
                }
                else if (modeVal == 1) {
                    macEntity.setMacMode(MacAlgModeEnum.CBC);
                }

                // iv
                String iv = optionsObj.getString("initVctData");
                byte[] ivBytes;
                try {
                    // Malformed IV Base64 is code 2. It returns before the device is called.
                    ivBytes = Base64.decode(iv, Base64.DEFAULT);
                }
                catch (IllegalArgumentException e) {
                    result.setInnerCode(2);
                    result.setMessage("Bad param");

                    return result;
                }
                if (ivBytes != null) {
                    macEntity.setIv(ivBytes);
                }

            }
            catch (JSONException e) {

            }

            // Runs even when the options try failed, so a MAC is still computed with no mode or IV
            // set.
            int retCode = cls.loadMacKey(workKeyEntity, macEntity);
            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");
                result.setData(Base64.encodeToString(macEntity.getMac(), Base64.DEFAULT));
            }
            else {
                result.setInnerCode(1);
                result.setMessage("calc mac fail");
            }

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Expects args as [keyParams, optional options with masterKeyIndex]. It asks the instance for
     * work key data and returns it in Base64. Code 0 is returned whenever no exception occurs,
     * even when the device returned null and data is therefore null.
     */
    public final HermesPluginResult calculateWorkKey(String inst, JSONArray args, HermesCallbackContext cbContext) {
        HermesPluginResult result = new HermesPluginResult();
        JSONObject keyParamsObj;

        try {
            keyParamsObj = args.getJSONObject(0);
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // parse key params
        PluginRecord keyParams = parseKeyParams(keyParamsObj);
        if (keyParams == null) {
            result.setInnerCode(2);
            result.setMessage("bad key params");

            return result;
        }

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            WorkKeyEntity keyEntity = new WorkKeyEntity();

            // try to convert key type and encrypt type
            WorkKeyTypeEnum keyType = workKeyTypes.get(keyParams.getName());
            if (keyType != null) {
                keyEntity.setKeyType(keyType);
            }

            EncryptTypeEnum encryptType = encryptTypes.get(keyParams.getTitle());

            if (encryptType != null) {
                keyEntity.setEncryptType(encryptType);
            }

            try {
                // A missing options object or masterKeyIndex leaves the check length unset without
                // an error.
                JSONObject optionsObj = args.getJSONObject(1);
                int keyIndexVal = optionsObj.getInt("masterKeyIndex");
                keyEntity.setCheckLength(keyIndexVal);

            }
            catch (JSONException e) {

            }

            byte[] workKey = cls.getWorkKeyData(keyEntity);
            String workKeyStr = null;
            if (workKey != null) {
                workKeyStr = Base64.encodeToString(workKey, Base64.DEFAULT);
            }

            // A caller must check data for null itself, because a null reply still comes with code
            // 0.
            result.setData(workKeyStr);
            result.setInnerCode(0);
            result.setMessage("Success");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Maps the instance's getPinPadStatus return code to 0 for a 0 reply and 1 otherwise. args is
     * not read.
     */
    public final HermesPluginResult generateDeviceKey(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            int retCode = cls.getPinPadStatus();
            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            result.setInnerCode(1);
            result.setMessage("cancel input failed");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Reads a Bundle from getPinPadConfig and starts from failure, code 1. It switches to success
     * only when the bundle has retCode 0 and a non-empty devicePublicKeys byte array, which it
     * returns in Base64.
     */
    public final HermesPluginResult getDeviceKey(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            Bundle data = cls.getPinPadConfig();
            result.setInnerCode(1);
            result.setMessage("getDeviceKey input failed");

            if (data.containsKey("retCode")) {
                // The default of 1 applies only if the stored value cannot be read as an int. The
                // containsKey check above has already ensured the key exists.
                int retCode = data.getInt("retCode", 1);
                if (retCode == 0) {
                    // get device key
                    if (data.containsKey("devicePublicKeys")) {
                        byte[] devicePublicKeys = data.getByteArray("devicePublicKeys");
                        if (devicePublicKeys != null && devicePublicKeys.length > 0) {
                            result.setInnerCode(0);
                            result.setMessage("Success");
                            result.setData(Base64.encodeToString(devicePublicKeys, Base64.DEFAULT));
                        }
                    }
                }

            }

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Same pattern as getDeviceKey, but it reads the bundle from getPinPadState and returns its
     * non-empty posPublicKey bytes in Base64. Any other bundle content leaves code 1.
     */
    public final HermesPluginResult getPosPublicKey(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        try {
            Bundle data = cls.getPinPadState();
            result.setInnerCode(1);
            result.setMessage("getPosPublicKey input failed");

            if (data.containsKey("retCode")) {
                int retCode = data.getInt("retCode", 1);
                if (retCode == 0) {
                    // pos public key
                    if (data.containsKey("posPublicKey")) {
                        byte[] posPublicKeys = data.getByteArray("posPublicKey");
                        if (posPublicKeys != null && posPublicKeys.length > 0) {
                            result.setInnerCode(0);
                            result.setMessage("Success");
                            result.setData(Base64.encodeToString(posPublicKeys, Base64.DEFAULT));
                        }
                    }
                }
            }
        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");

        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Unlike most handlers, it looks up the instance before reading arguments, so an unknown inst
     * is code 7 even when args is malformed. It decodes args[0] from Base64 and hands the bytes to
     * setEncryptedData, then maps 0 to success and anything else to 1.
     */
    public final HermesPluginResult setMasterKey(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }
        String setMstData;

        try {
            setMstData = args.getString(0);
        }
        catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        // This decode is not wrapped in a try block.
        byte[] masterKeyBytes = Base64.decode(setMstData, Base64.DEFAULT);
        if (masterKeyBytes == null) {
            result.setInnerCode(2);
            result.setMessage("bad data params");
            return result;
        }

        try {
            int retCode = cls.setEncryptedData(masterKeyBytes);
            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");

                return result;
            }

            result.setInnerCode(1);
            result.setMessage("set MasterKey failed");
        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }

        return result;
    }

    /**
     * Builds a display Bundle with the amount and, when present and non-empty, the serialized
     * "common" object. It passes that bundle to configure. The final catch of Exception turns any
     * other runtime failure into code 1.
     */
    public final HermesPluginResult setPinpadDisInfo(String inst, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();
        PinPad cls = (PinPad) getPlugin(inst);
        if (cls == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");

            return result;
        }

        // This check only needs one element, while the display info is read from index 1 below, so
        // a one-element array passes here and fails later.
        if (args == null || args.length() <= 0) {
            result.setInnerCode(2);
            result.setMessage("Bad param");

            return result;
        }

        try {
            Bundle bd = new Bundle();
            // The display info is read from index 1, not 0. If that element is missing or not an
            // object, displayInfo is null and the resulting exception is answered as 1 by the last catch.
            // amount defaults to "0.00".
            JSONObject displayInfo = args.optJSONObject(1);
            bd.putString("amount", displayInfo.optString("amount", "0.00"));
            JSONObject cardInfo = displayInfo.optJSONObject("common");
            if (cardInfo != null && cardInfo.length() > 0) {
                bd.putString("common", cardInfo.toString());
            }

            // Only 0 from configure is success. Any other return code is reported as 1.
            int retCode = cls.configure(bd);
            if (retCode == 0) {
                result.setInnerCode(0);
                result.setMessage("Success");
                return result;
            }

            result.setInnerCode(1);
            result.setMessage("set PinpadInfo failed");

        }
        catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        }
        catch (CallServiceException e) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        }catch (Exception e){
            result.setInnerCode(1);
            result.setMessage("set PinpadInfo failed");
        }

        return result;
    }
}
