/*
 * Bridges plugin actions to a ModemManager for dial-up communication. configModem stores the raw
 * JSON and translates it into a Bundle of init settings and a DialParamEntity. initModem and
 * connectModem refuse to run until that has happened, and closeModem drops all three again. Most
 * actions read a callback id at index 0, return a synchronous HermesPluginResult, and also send a
 * callback whose first element is null on success or an error value otherwise. connectModem is the
 * only asynchronous action: it registers a DialCallback that carries the dial outcome back to the
 * caller's callback context later.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.util.Base64;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.modem.DialParamEntity;
import com.dorsaza.upos.sdk.modem.ModemManager;
import com.dorsaza.upos.sdk.modem.OnModemDialListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModemAdapter extends HermesPluginEntry {
    /**
     * Init settings built by configModem; null before any config and after closeModem, and
     * initModem refuses to run while it is null.
     */
    public Bundle configBundle;
    /**
     * Dial target and options built by configModem; connectModem refuses to run while this is
     * null.
     */
    public DialParamEntity dialParams;
    /**
     * Created once in the constructor and kept across closeModem, which clears only the
     * configuration fields.
     */
    public ModemManager modemManager;
    /**
     * Raw config object as last received; getNetworkInfo echoes its two sections back to the
     * caller.
     */
    public JSONObject configJson;

    public ModemAdapter() {
        super("8b06e4c0dd3f1dc8ce6f6c49aaadd501", "modem_adapter", "0.1.0");
        modemManager = new ModemManager();
    }

    /**
     * Each connect creates its own instance and stores the caller's context under it with
     * putCallback. onDialResult looks the context up and removes it, so each dial answers only
     * once. A retCode of 0 sends [null]; any other code sends [createCodeJson(retCode)].
     */
    public class DialCallback implements OnModemDialListener{
        @Override
        public void onDialResult(int retCode) {
            HermesCallbackContext callbackContext = getCallback(this);
            removeCallback(this);
            JSONArray callbackArgs = new JSONArray();
            if(retCode == 0) {
                callbackArgs.put(null);
            } else {
                StringBuilder errorString = new StringBuilder();
                errorString.append("connect failed: ");
                errorString.append("retCode=").append(retCode);
                callbackArgs.put(createCodeJson(retCode));
            }
            callbackContext.sendCallback(callbackArgs);
        }
    }

    /**
     * Exact, case-sensitive match on action; service is not read, and an unknown action returns
     * code 8 with no callback.
     */
    @Override
    public HermesPluginResult execute(String service, String action, JSONArray args,
                                      HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult;
        if(action.equals("init")) {
            hermesPluginResult = initModem(args, callbackContext);
        } else if(action.equals("open")) {
            hermesPluginResult = openModem(args, callbackContext);
        } else if(action.equals("connect")) {
            hermesPluginResult = connectModem(args, callbackContext);
        } else if(action.equals("disconnect")) {
            hermesPluginResult = disconnectModem(args, callbackContext);
        } else if(action.equals("getNetworkInfo")) {
            hermesPluginResult = getNetworkInfo(args, callbackContext);
        } else if(action.equals("config")) {
            hermesPluginResult = configModem(args, callbackContext);
        } else if(action.equals("clearBuffer")) {
            hermesPluginResult = clearBuffer(args, callbackContext);
        } else if(action.equals("send")) {
            hermesPluginResult = sendData(args, callbackContext);
        } else if(action.equals("receive")) {
            hermesPluginResult = receiveData(args, callbackContext);
        } else if(action.equals("close")) {
            hermesPluginResult = closeModem(args, callbackContext);
        } else {
            hermesPluginResult = new HermesPluginResult();
            hermesPluginResult.setInnerCode(8);
            hermesPluginResult.setMessage("Command not support");
        }
        return hermesPluginResult;
    }

    /**
     * If the callback id at index 0 is missing, only code 2 is returned and no callback is sent,
     * because there is no id to address. Without a prior config, code 1 is both returned and sent.
     * On success, [null] is sent.
     */
    public final HermesPluginResult initModem(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        String callbackId;
        try {
            callbackId = args.getString(0);
        }catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }

        if (configBundle == null) {
            hermesPluginResult.setInnerCode(1);
            hermesPluginResult.setMessage("need config before init");
            sendErrorWithCallbackId(callbackContext, callbackId, 1, "need config before init");
            return hermesPluginResult;
        }
        try {
            // The id is set before the SDK call so that both the success callback and any error
            // callback go to this request.
            callbackContext.setCallbackId(callbackId);
            modemManager.initModem(configBundle);
            hermesPluginResult.setInnerCode(0);
            hermesPluginResult.setMessage("Success");
            JSONArray callbackArgs = new JSONArray();
            callbackArgs.put(null);
            callbackContext.sendCallback(callbackArgs);
        } catch (SdkException e) {
            hermesPluginResult.setInnerCode(4);
            hermesPluginResult.setMessage("Sdk Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 4,
                    "Sdk Exception");
        } catch (CallServiceException e) {
            hermesPluginResult.setInnerCode(5);
            hermesPluginResult.setMessage("Call Service Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 5,
                    "Call Service Exception");
        }
        return hermesPluginResult;
    }

    /**
     * Makes no modem call and ignores its arguments; it returns Success unconditionally.
     */
    public final HermesPluginResult openModem(JSONArray args, final HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        hermesPluginResult.setInnerCode(0);
        hermesPluginResult.setMessage("Success");
        return hermesPluginResult;
    }

    /**
     * Clears only the stored configuration and makes no ModemManager call. Afterwards, init and
     * connect return code 1 until config is sent again.
     */
    public final HermesPluginResult closeModem(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        configJson = null;
        configBundle = null;
        dialParams = null;
        hermesPluginResult.setInnerCode(0);
        hermesPluginResult.setMessage("Success");
        return hermesPluginResult;
    }

    /**
     * Needs a JSON object at index 0; otherwise code 2 is returned and the previous config stays
     * in place. A new Bundle and a new entity are built each time, so keys from an earlier config
     * never carry over.
     */
    public final HermesPluginResult configModem(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        JSONObject config;
        try {
            config = args.getJSONObject(0);
        } catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }
        // parseDialParams swallows per-field errors, so once the argument is an object, this
        // action always ends in Success.
        configJson = config;
        Bundle bundle = new Bundle();
        DialParamEntity dialParamEntity = new DialParamEntity();
        parseDialParams(config, bundle, dialParamEntity);
        this.configBundle = bundle;
        this.dialParams = dialParamEntity;
        hermesPluginResult.setInnerCode(0);
        hermesPluginResult.setMessage("Success");
        return hermesPluginResult;
    }

    /**
     * Reads each field in its own try block, so a missing or wrongly typed field is skipped
     * without affecting the others. A skipped field leaves its Bundle key absent or its setter
     * uncalled. Both the "initParams" and "dialParams" sections are optional, because
     * optJSONObject yields null when a section is absent or not an object.
     */
    public final void parseDialParams(JSONObject config, Bundle configs, DialParamEntity dialParams) {
        JSONObject initParams = config.optJSONObject("initParams");
        if(initParams != null) {
            try {
                String dialMode = initParams.getString("dialMode");
            } catch(JSONException e) {
                //do nothing
            }

            try {
                String dialPlusMode = initParams.getString("dialPlusMode");
                // Only these three exact strings are mapped, to 0, 1 and 2; any other value leaves
                // "dialplus_mode" unset.
                if(dialPlusMode.equals("DUAL_TONE_MULTI_FREQUENCY")) {
                    configs.putInt("dialplus_mode", 0);
                } else if(dialPlusMode.equals("DIAL_PULSE_MODE_1")) {
                    configs.putInt("dialplus_mode", 1);
                } else if(dialPlusMode.equals("DIAL_PULSE_MODE_2")) {
                    configs.putInt("dialplus_mode", 2);
                }
            } catch(JSONException e) {
                //do nothing
            }

            try {
                // In org.json, getInt accepts a number or a numeric string and truncates a
                // fraction, so 5, "5" and 5.9 all store 5.
                int redialTimes = initParams.getInt("redialTimes");
                configs.putInt("redial_times", redialTimes);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int timeout = initParams.getInt("timeout");
                configs.putInt("timeout", timeout);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int asMode = initParams.getInt("asMode");
                configs.putInt("asMode", asMode);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                boolean checkDialTone = initParams.getBoolean("checkDialTone");
                // 0 enables the dial tone check, 1 disables it
                if(checkDialTone) {
                    configs.putInt("check_dialtone", 0);
                } else {
                    configs.putInt("check_dialtone", 1);
                }
            } catch(JSONException e) {
                //do nothing
            }

            // The "dt1", "ht" and "wt" values are copied unchanged as ints under keys of the same
            // names.
            try {
                int dt1 = initParams.getInt("dt1");
                configs.putInt("dt1", dt1);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int ht = initParams.getInt("ht");
                configs.putInt("ht", ht);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int wt = initParams.getInt("wt");
                configs.putInt("wt", wt);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                // Copied unchanged as a string under the same key.
                String ssetup = initParams.getString("ssetup");
                configs.putString("ssetup", ssetup);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                String parity = initParams.getString("parity");
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int dataBits = initParams.getInt("dataBits");
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int protocol = initParams.getInt("protocol");
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int sdlcAd = initParams.getInt("sdlcAd");
            } catch(JSONException e) {
                //do nothing
            }
        }

        JSONObject dialParamJson = config.optJSONObject("dialParams");
        if(dialParamJson != null) {
            try {
                // Takes up to three numbers in array order into slots 1 to 3; entries after the
                // third are ignored, and an empty array sets none.
                JSONArray dialNumbers = dialParamJson.getJSONArray("dialNumbers");
                int length = dialNumbers.length();
                if(length >= 1) {
                    String phoneNumber1 = dialNumbers.getString(0);
                    dialParams.setPhoneNumber1(phoneNumber1);
                }
                if(length >= 2) {
                    String phoneNumber2 = dialNumbers.getString(1);
                    dialParams.setPhoneNumber2(phoneNumber2);
                }
                if(length >= 3) {
                    String phoneNumber3 = dialNumbers.getString(2);
                    dialParams.setPhoneNumber3(phoneNumber3);
                }
            } catch(JSONException e) {
                //do nothing
            }

            try {
                boolean isNeedOutLine = dialParamJson.getBoolean("isNeedOutLine");
                dialParams.setNeedOutLine(isNeedOutLine);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                String outLineNumber = dialParamJson.getString("outLineNumber");
                dialParams.setOutLineNumber(outLineNumber);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                int outDelayTime = dialParamJson.getInt("outDelayTime");
                dialParams.setOutDelayTime(outDelayTime);
            } catch(JSONException e) {
                //do nothing
            }

            try {
                // The JSON key "connectTime" feeds the connection timeout setter.
                int connTimeOut = dialParamJson.getInt("connectTime");
                dialParams.setConnTimeOut(connTimeOut);
            } catch(JSONException e) {
                //do nothing
            }
        }
    }

    /**
     * Success here means only that the dial request was accepted; the outcome arrives later
     * through DialCallback. The id is set and the callback registered before connect is called, so
     * a result delivered while connect is still running finds its context.
     */
    public final HermesPluginResult connectModem(JSONArray args, final HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        String callbackId;
        try {
            callbackId = args.getString(0);
        }catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }

        if (dialParams == null) {
            hermesPluginResult.setInnerCode(1);
            hermesPluginResult.setMessage("need config before connect");
            sendErrorWithCallbackId(callbackContext, callbackId, 1,
                    "need config before connect");
            return hermesPluginResult;
        }
        DialCallback dialCallback = new DialCallback();
        try {
            callbackContext.setCallbackId(callbackId);
            putCallback(dialCallback, callbackContext);

            modemManager.connect(dialParams, dialCallback);
            hermesPluginResult.setInnerCode(0);
            hermesPluginResult.setMessage("Success");
        } catch (SdkException e) {
            // When connect throws, the registration is dropped so that the context does not stay
            // stored, and the error is sent directly instead.
            removeCallback(dialCallback);
            hermesPluginResult.setInnerCode(4);
            hermesPluginResult.setMessage("Sdk Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 4,
                    "Sdk Exception");
        } catch (CallServiceException e) {
            removeCallback(dialCallback);
            hermesPluginResult.setInnerCode(5);
            hermesPluginResult.setMessage("Call Service Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 5,
                    "Call Service Exception");
        }
        return hermesPluginResult;
    }

    /**
     * Has no config check; it disconnects synchronously and sends [null] on success.
     */
    public final HermesPluginResult disconnectModem(JSONArray args, final HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        String callbackId;
        try {
            callbackId = args.getString(0);
        }catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }
        try {
            callbackContext.setCallbackId(callbackId);
            modemManager.disconnect();
            hermesPluginResult.setInnerCode(0);
            hermesPluginResult.setMessage("Success");
            JSONArray callbackArgs = new JSONArray();
            callbackArgs.put(null);
            callbackContext.sendCallback(callbackArgs);
        } catch (SdkException e) {
            hermesPluginResult.setInnerCode(4);
            hermesPluginResult.setMessage("Sdk Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 4,
                    "Sdk Exception");
        } catch (CallServiceException e) {
            hermesPluginResult.setInnerCode(5);
            hermesPluginResult.setMessage("Call Service Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 5,
                    "Call Service Exception");
        }
        return hermesPluginResult;
    }

    /**
     * Sends [null, info], where info holds "status" and, once configured, the "initParams" and
     * "dialParams" sections. org.json's put with a null value removes the key, so a section that
     * was never sent is left out rather than set to null.
     */
    public final HermesPluginResult getNetworkInfo(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        String callbackId;
        try {
            callbackId = args.getString(0);
        }catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }

        try {
            JSONObject info = new JSONObject();
            if(configJson != null) {
                info.put("initParams", configJson.optJSONObject("initParams"));
                info.put("dialParams", configJson.optJSONObject("dialParams"));
            }
            if(modemManager.isConnected()) {
                info.put("status", "connected");
            } else {
                info.put("status", "disconnected");
            }
            hermesPluginResult.setInnerCode(0);
            hermesPluginResult.setMessage("Success");
            callbackContext.setCallbackId(callbackId);
            JSONArray callbackArgs = new JSONArray();
            callbackArgs.put(null);
            callbackArgs.put(info);
            callbackContext.sendCallback(callbackArgs);
        } catch (JSONException e) {
            // A JSON failure returns code 1, and the exception message is used as the callback's
            // error text.
            StringBuilder errorString = new StringBuilder();
            errorString.append("getNetworkInfo failed: ").append(e.getMessage());
            hermesPluginResult.setInnerCode(1);
            hermesPluginResult.setMessage("Fail");
            sendErrorWithCallbackId(callbackContext, callbackId, 1,
                    e.getMessage());
        } catch (SdkException e) {
            hermesPluginResult.setInnerCode(4);
            hermesPluginResult.setMessage("Sdk Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 4,
                    "Sdk Exception");
        } catch (CallServiceException e) {
            hermesPluginResult.setInnerCode(5);
            hermesPluginResult.setMessage("Call Service Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 5,
                    "Call Service Exception");
        }
        return hermesPluginResult;
    }

    /**
     * Takes no callback id and sends no callback; the caller learns the outcome only from the
     * returned result.
     */
    public final HermesPluginResult clearBuffer(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        try {
            modemManager.clearBuffer();
            hermesPluginResult.setInnerCode(0);
            hermesPluginResult.setMessage("Success");
        } catch (SdkException e) {
            hermesPluginResult.setInnerCode(4);
            hermesPluginResult.setMessage("Sdk Exception");
        } catch (CallServiceException e) {
            hermesPluginResult.setInnerCode(5);
            hermesPluginResult.setMessage("Call Service Exception");
        }
        return hermesPluginResult;
    }

    /**
     * Reads the callback id at index 0 and Base64 text at index 1; either one missing returns code
     * 2 with no callback.
     */
    public final HermesPluginResult sendData(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        String callbackId;
        String data;
        try {
            callbackId = args.getString(0);
            data = args.getString(1);
        }catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }
        try {
            byte[] bytes;
            try {
                // With the DEFAULT flag, decoding tolerates line breaks, for example "AQID" gives
                // the bytes 1, 2, 3. Text that is not valid Base64 throws
                // IllegalArgumentException, which is answered with code 2 both returned and sent.
                bytes = Base64.decode(data, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                hermesPluginResult.setInnerCode(2);
                hermesPluginResult.setMessage("Bad param");
                sendErrorWithCallbackId(callbackContext, callbackId, 2, "Bad param");
                return hermesPluginResult;
            }
            // A non-zero return code from send becomes the result's inner code unchanged and is
            // also sent as createCodeJson(retCode).
            int retCode = modemManager.send(bytes);
            callbackContext.setCallbackId(callbackId);
            JSONArray callbackArgs = new JSONArray();
            if(retCode == 0) {
                hermesPluginResult.setInnerCode(0);
                hermesPluginResult.setMessage("Success");
                callbackArgs.put(null);
            } else {
                StringBuilder errorString = new StringBuilder();
                errorString.append("send failed: ");
                errorString.append("retCode=").append(retCode);
                hermesPluginResult.setInnerCode(retCode);
                hermesPluginResult.setMessage("send failed");
                callbackArgs.put(createCodeJson(retCode));
            }
            callbackContext.sendCallback(callbackArgs);
        } catch (SdkException e) {
            hermesPluginResult.setInnerCode(4);
            hermesPluginResult.setMessage("Sdk Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 4,
                    "Sdk Exception");
        } catch (CallServiceException e) {
            hermesPluginResult.setInnerCode(5);
            hermesPluginResult.setMessage("Call Service Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 5,
                    "Call Service Exception");
        }
        return hermesPluginResult;
    }

    public final HermesPluginResult receiveData(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult hermesPluginResult = new HermesPluginResult();
        String callbackId;
        try {
            callbackId = args.getString(0);
        }catch (JSONException e) {
            hermesPluginResult.setInnerCode(2);
            hermesPluginResult.setMessage("Bad param");
            return hermesPluginResult;
        }
        try {
            // The buffer is fixed at 1024 bytes, and recv is given that array to fill.
            byte[] bytes = new byte[1024];
            int retCode = modemManager.recv(bytes);
            callbackContext.setCallbackId(callbackId);
            JSONArray callbackArgs = new JSONArray();
            if(retCode == 0) {
                hermesPluginResult.setInnerCode(0);
                hermesPluginResult.setMessage("Success");
                callbackArgs.put(null);
                // All 1024 bytes of the array are encoded, which gives 1368 Base64 characters
                // before the line breaks that the DEFAULT flag inserts.
                callbackArgs.put(Base64.encodeToString(bytes, Base64.DEFAULT));
            } else {
                StringBuilder errorString = new StringBuilder();
                errorString.append("receive failed: ");
                errorString.append("retCode=").append(retCode);
                // As in sendData, a non-zero code from recv is passed through unchanged as the
                // inner code, and no data element is sent.
                hermesPluginResult.setInnerCode(retCode);
                hermesPluginResult.setMessage("receive failed");
                callbackArgs.put(createCodeJson(retCode));
            }
            callbackContext.sendCallback(callbackArgs);
        } catch (SdkException e) {
            hermesPluginResult.setInnerCode(4);
            hermesPluginResult.setMessage("Sdk Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 4,
                    "Sdk Exception");
        } catch (CallServiceException e) {
            hermesPluginResult.setInnerCode(5);
            hermesPluginResult.setMessage("Call Service Exception");
            sendErrorWithCallbackId(callbackContext, callbackId, 5,
                    "Call Service Exception");
        }
        return hermesPluginResult;
    }
}
