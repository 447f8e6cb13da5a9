/*
 * Plugin entry that dispatches one action, "nfcReadData", to readNfcData. readNfcData parses the
 * caller's parameters and registers the callback against the shared ReadDataCallback. It then
 * either starts a transaction on a new NfcReaderMannager or reports a parameter error at once
 * through that same listener. Results reach the caller as [error, data] arrays from onDataRead,
 * which unregisters the callback before sending.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Log;

import com.dorsaza.upos.sdk.action.nfc.NfcReaderMannager;
import com.dorsaza.upos.sdk.action.nfc.OnReadDataListener;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosTongEntry extends HermesPluginEntry {
    public PosTongEntry() {
        super("41ad41bc4389a4c44c67e13acc685d1a", "postong", "0.1.0");
    }

    @Override
    public HermesPluginResult execute(String pluginId, String actionName,
                                      JSONArray params, HermesCallbackContext callback) {
        HermesPluginResult result = null;
        // Only this action name is handled, and execute returns null for any other.
        if (actionName.equals("nfcReadData")) {
            result = readNfcData(params, callback);
        }
        return result;
    }

    /**
     * One instance serves every request and is the key under which the current callback is stored.
     */
    public ReadDataCallback readListener = new ReadDataCallback();

    public class ReadDataCallback implements OnReadDataListener {
        @Override
        public void onDataRead(int errorCode, String errorMsg) {
            HermesCallbackContext cbContext = getCallback(this);
            // Removing the registration before sending means a read delivers its result once per
            // registration.
            removeCallback(this);
            if(cbContext != null) {
                try {
                    JSONArray array = new JSONArray();
                    JSONObject errorJson = null;
                    JSONObject returnObj = null;
                    // Code 0 means errorMsg carries the read data and sends [null, {"data":
                    // errorMsg}]. Any other code sends an error object built from code 1 and
                    // errorMsg, followed by null.
                    if (errorCode == 0) {
                        returnObj = new JSONObject();
                        returnObj.put("data", errorMsg);
                    } else {
                        Log.d("Plugin","ReadDataListener errorMsg:"+errorMsg);
                        errorJson = createResultJson(1, errorMsg);
                    }
                    array.put(errorJson);
                    array.put(returnObj);
                    cbContext.sendCallback(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final HermesPluginResult readNfcData(JSONArray params, HermesCallbackContext callback) {
        HermesPluginResult result = new HermesPluginResult();
        String callbackId = null;
        JSONObject optionsObj = null;
        String aidList = null;
        try {
            // params must be [callbackId, options object, AID list]. A missing or mistyped entry
            // returns inner code 2 "Bad param" before anything is registered.
            callbackId = params.getString(0);
            optionsObj = params.getJSONObject(1);
            aidList = params.getString(2);
            Log.d("Plugin","AIDlist:"+aidList);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            e.printStackTrace();
            return result;
        }
        callback.setCallbackId(callbackId);
        // Registering before validation lets the rejection branch below report through onDataRead.
        putCallback(readListener, callback);
        String amount = "";
        String aid = "";
        String versionNo = "";
        String moduleNo = "";
        // Each option stays empty unless present. A JSONException here is only logged, and the
        // request goes on with the values read so far.
        if (optionsObj != null) {
            try {
                if (optionsObj.has("amount")) {
                    amount = optionsObj.getString("amount");
                }
                if (optionsObj.has("aid")) {
                    aid = optionsObj.getString("aid");
                }
                if (optionsObj.has("moduleNo")) {
                    moduleNo = optionsObj.getString("moduleNo");
                }
                if (optionsObj.has("versionNo")) {
                    versionNo = optionsObj.getString("versionNo");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NfcReaderMannager mannager = new NfcReaderMannager();
        // Starts when aid is non-empty, or when amount has at least 12 characters, versionNo at
        // least 8 and moduleNo at least 16. For example, an empty aid with a 12-character amount,
        // an 8-character versionNo and a 16-character moduleNo passes.
        if ((aid != null && !aid.isEmpty())
                || (versionNo != null && moduleNo != null && amount != null
                    && !versionNo.isEmpty() && !moduleNo.isEmpty() && !amount.isEmpty() && amount.length() >= 12 && versionNo.length() >= 8 && moduleNo.length() >= 16)) {

            Log.d("Plugin","aid:"+aid+"versionNo:"+versionNo+" moduleNo:"+moduleNo+" amount:"+amount);
            mannager.runTransaction(readListener, amount, aidList, aid, moduleNo, versionNo);
            // Inner code 0 only means the transaction was started, and its outcome arrives later
            // through readListener.
            result.setInnerCode(0);
        } else {
            result.setInnerCode(2);
            // Rejected options return inner code 2 and immediately send an error with code 1
            // through onDataRead, which also unregisters the callback.
            readListener.onDataRead(2, "参数错误");
        }
        return result;
    }
}
