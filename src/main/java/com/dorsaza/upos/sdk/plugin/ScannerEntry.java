/*
 * Drives a barcode scanner for the Hermes plugin layer through a single ScannerManager kept in a
 * field rather than through per-instance plugins, so the instanceId passed to execute is not used.
 * Calls must follow an order: open creates the manager, init converts a JSON options object into a
 * Bundle via parseScanParams and configures the manager, startScan begins a timed scan whose
 * result arrives later through a listener, and stopScan ends it. The listener is registered with
 * putCallback while a scan is pending and removes itself when the result arrives; each failure
 * path in startScan removes it too. Inner codes: 0 success, 1 JSON or init failure, 2 bad
 * parameter, 4 SDK exception, 5 service-call exception, 8 unknown action.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.util.Base64;

import com.google.gson.Gson;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.sdk.scanner.ScannerManager;
import com.dorsaza.upos.sdk.utils.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerEntry extends HermesPluginEntry {

    /**
     * Null until the "open" action runs, and each open replaces it with a new manager; init,
     * startScan and stopScan all dereference it.
     */
    public ScannerManager scannerManager = null;

    public ScannerEntry() {
        super("d130b9999005ba356b7a0290e59a7418", "scanner", "0.1.0");
    }

    @Override
    public HermesPluginResult execute(String instanceId, String action, JSONArray args,
                                      HermesCallbackContext callbackContext) {
        HermesPluginResult result = null;

        // Dispatch is on exact action names; "close" never touches the manager (see closeScanner).
        if (action.equals("open")) {
            result = openScanner(callbackContext);
        } else if (action.equals("init")) {
            result = initScanner(args, callbackContext);
        } else if (action.equals("startScan")) {
            result = startScan(args, callbackContext);
        } else if (action.equals("stopScan")) {
            result = stopScan();
        } else if (action.equals("close")) {
            result = closeScanner();
        } else {
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    /**
     * Copies only keys that are present and not JSON null, converting each to a fixed Bundle type.
     * Most become booleans; "scanner_type" and "continuous_scan_period" become ints; "tran_amount"
     * becomes a string when non-empty; "common" and "ispush_scantype" become the text of a nested
     * JSON object. Keys outside this list are ignored, so an options object with none of them
     * yields an empty bundle.
     */
    public final Bundle parseScanParams(JSONObject args) {
        Bundle bundle = new Bundle();

        // A wrongly typed value ends this block at that key. For
        // {"preferences_play_beep":"x","scanner_type":2}, getBoolean throws at the beep key, so
        // scanner_type and all later keys are skipped while earlier keys stay in the bundle. The
        // exception is caught here and never reaches the caller.
        try {
            if (!args.isNull("Bookland EAN")) {
                bundle.putBoolean("Bookland EAN", Boolean.valueOf(args.getBoolean("Bookland EAN")));
            }

            if (!args.isNull("Bookland ISBN Format")) {
                bundle.putBoolean("Bookland ISBN Format", Boolean.valueOf(args.getBoolean("Bookland ISBN Format")));
            }

            if (!args.isNull("Code 32 Prefix")) {
                bundle.putBoolean("Code 32 Prefix", Boolean.valueOf(args.getBoolean("Code 32 Prefix")));
            }

            if (!args.isNull("Convert Code 39 to Code 32")) {
                bundle.putBoolean("Convert Code 39 to Code 32", Boolean.valueOf(args.getBoolean("Convert Code 39 to Code 32")));
            }

            if (!args.isNull("Decode UPC/EAN Supplementals")) {
                bundle.putBoolean("Decode UPC/EAN Supplementals", Boolean.valueOf(args.getBoolean("Decode UPC/EAN Supplementals")));
            }

            if (!args.isNull("EAN-8 Zero Extend")) {
                bundle.putBoolean("EAN-8 Zero Extend", Boolean.valueOf(args.getBoolean("EAN-8 Zero Extend")));
            }

            if (!args.isNull("Laser On Time")) {
                bundle.putBoolean("Laser On Time", Boolean.valueOf(args.getBoolean("Laser On Time")));
            }

            if (!args.isNull("Parameter Scanning")) {
                bundle.putBoolean("Parameter Scanning", Boolean.valueOf(args.getBoolean("Parameter Scanning")));
            }

            if (!args.isNull("Trioptic Code 39")) {
                bundle.putBoolean("Trioptic Code 39", Boolean.valueOf(args.getBoolean("Trioptic Code 39")));
            }

            if (!args.isNull("UPC-E1")) {
                bundle.putBoolean("UPC-E1", Boolean.valueOf(args.getBoolean("UPC-E1")));
            }

            if (!args.isNull("preferences_auto_focus")) {
                bundle.putBoolean("preferences_auto_focus", Boolean.valueOf(args.getBoolean("preferences_auto_focus")));
            }

            if (!args.isNull("preferences_batch_scan")) {
                bundle.putBoolean("preferences_batch_scan", Boolean.valueOf(args.getBoolean("preferences_batch_scan")));
            }

            if (!args.isNull("preferences_decode_1D_industrial")) {
                bundle.putBoolean("preferences_decode_1D_industrial", Boolean.valueOf(args.getBoolean("preferences_decode_1D_industrial")));
            }

            if (!args.isNull("preferences_decode_1D_product")) {
                bundle.putBoolean("preferences_decode_1D_product", Boolean.valueOf(args.getBoolean("preferences_decode_1D_product")));
            }

            if (!args.isNull("preferences_decode_Aztec")) {
                bundle.putBoolean("preferences_decode_Aztec", Boolean.valueOf(args.getBoolean("preferences_decode_Aztec")));
            }

            if (!args.isNull("preferences_decode_Data_Matrix")) {
                bundle.putBoolean("preferences_decode_Data_Matrix", Boolean.valueOf(args.getBoolean("preferences_decode_Data_Matrix")));
            }

            if (!args.isNull("preferences_decode_PDF417")) {
                bundle.putBoolean("preferences_decode_PDF417", Boolean.valueOf(args.getBoolean("preferences_decode_PDF417")));
            }

            if (!args.isNull("preferences_decode_QR")) {
                bundle.putBoolean("preferences_decode_QR", Boolean.valueOf(args.getBoolean("preferences_decode_QR")));
            }

            if (!args.isNull("preferences_invert_scan")) {
                bundle.putBoolean("preferences_invert_scan", Boolean.valueOf(args.getBoolean("preferences_invert_scan")));
            }

            if (!args.isNull("preferences_play_beep")) {
                bundle.putBoolean("preferences_play_beep", Boolean.valueOf(args.getBoolean("preferences_play_beep")));
            }

            if (!args.isNull("preferences_use_front_ccd")) {
                bundle.putBoolean("preferences_use_front_ccd", Boolean.valueOf(args.getBoolean("preferences_use_front_ccd")));
            }

            if (!args.isNull("scanner_type")) {
                bundle.putInt("scanner_type", Integer.valueOf(args.getInt("scanner_type")));
            }

            if (!args.isNull("iscontinuous_scan")) {
                bundle.putBoolean("iscontinuous_scan", Boolean.valueOf(args.getBoolean("iscontinuous_scan")));
            }

            if (!args.isNull("continuous_scan_period")) {
                bundle.putInt("continuous_scan_period", Integer.valueOf(args.getInt("continuous_scan_period")));
            }

            if (!args.isNull("front_show")) {
                bundle.putBoolean("front_show", Boolean.valueOf(args.getBoolean("front_show")));
            }

            if (!args.isNull("tran_amount")) {
                String tranAmount = args.getString("tran_amount");
                if (!StringUtils.isEmpty(tranAmount)) {
                    bundle.putString("tran_amount", tranAmount);
                }
            }

            if (!args.isNull("common")) {
                // optJSONObject returns null when the value is not an object, for example a
                // string, so such a value is dropped without an error.
                JSONObject common = args.optJSONObject("common");
                if (common != null) {
                    bundle.putString("common", common.toString());
                }
            }

            if (!args.isNull("ispush_scantype")) {
                JSONObject isPushScanType = args.optJSONObject("ispush_scantype");
                if (isPushScanType != null) {
                    bundle.putString("ispush_scantype", isPushScanType.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Kept in its own try so that "useFrontCcd" is still read after a failure in the block
        // above.
        try {
            if (!args.isNull("useFrontCcd")) {
                bundle.putBoolean("useFrontCcd", Boolean.valueOf(args.getBoolean("useFrontCcd")));
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return bundle;
    }

    public final HermesPluginResult openScanner(HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        // Replaces any earlier manager without stopping it; callbackContext is not used.
        scannerManager = new ScannerManager();
        result.setInnerCode(0);
        result.setMessage("Success");
        return result;
    }

    public final HermesPluginResult initScanner(JSONArray args, HermesCallbackContext context) {
        HermesPluginResult result = new HermesPluginResult();

        // Starts as a failure, so every path that does not finish the success branch reports code
        // 1. Service-call exceptions and JSON errors change only the message, never the code.
        int errCode = 1;
        String errDesc = "Sdk Exception";
        try {
            // args[0] must be a JSON object; anything else throws JSONException and gives code 1
            // "Json exception".
            JSONObject initParam = args.getJSONObject(0);
            Gson gson = new Gson();
            String jsonPrams = gson.toJson(initParam);
            // log message is built but never written
            new StringBuilder().append("Parames args:").append(jsonPrams);
            Bundle bundle = parseScanParams(initParam);
            // With an empty bundle the manager is left unconfigured and the defaults above are
            // returned (code 1, "Sdk Exception").
            if (bundle != null && !bundle.isEmpty()) {
                // The activity is supplied before initScanner, so the manager has a context when
                // it configures the scanner.
                scannerManager.setContext(context.getActivity());
                scannerManager.initScanner(bundle);
                errDesc = "Success";
                errCode = 0;
            }
        } catch (SdkException e) {
            e.printStackTrace();
        } catch (CallServiceException e) {
            e.printStackTrace();
            errDesc = "Call Service Exception";
        } catch (JSONException e) {
            e.printStackTrace();
            errDesc = "Json exception";
        }

        result.setInnerCode(errCode);
        result.setMessage(errDesc);
        return result;
    }


    public final HermesPluginResult startScan(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String callbackId = null;
        int timeout = 0;
        String errDesc = null;
        int errCode = 0;

        // Declared before the try so each catch block can remove it from the registered callbacks.
        final OnScanListener mListener = new OnScanListener() {
            @Override
            public void onScanResult(int retCode, byte[] data) {
                JSONArray resultArgs = new JSONArray();

                // release listener as early as possible.
                releaseListener(ScannerEntry.this, this);

                // retCode 0 sends a two-element array whose first slot is null and whose second
                // holds the scanned bytes. Any other code is passed as-is to sendError.
                if (retCode == 0) {
                    resultArgs.put(null);
                    // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output, so the
                    // receiver must accept wrapped Base64.
                    resultArgs.put(Base64.encodeToString(data, 0));
                    callbackContext.sendCallback(resultArgs);
                } else {
                    // log message is built but never written
                    new StringBuilder().append("startScan failed: retCode=").append(retCode)
                            .append(" callbackContext:").append(callbackContext);
                    callbackError(ScannerEntry.this, callbackContext, retCode, "startScan failed");
                }
            }
        };

        try {
            // args[0] is the callback id and args[1] the scan timeout, which is passed to
            // startScan without range checks.
            callbackId = args.getString(0);
            timeout = args.getInt(1);

            // The listener is registered and the callback id set before the scan starts, so a
            // result that arrives quickly still finds both in place.
            putCallback(mListener, callbackContext);
            callbackContext.setCallbackId(callbackId);
            scannerManager.startScan(timeout, mListener);
            errDesc = "Success";
        } catch (JSONException e) {
            errCode = 2;
            errDesc = "Bad param";
            // callbackId is non-null only when args[0] parsed and args[1] failed; then the
            // caller's callback also gets the code 2 error. If the id itself was missing, only the
            // return value reports it.
            if (callbackId != null) {
                sendErrorWithCallbackId(callbackContext, callbackId, 2, "Bad param");
            }
            removeCallback(mListener);
        } catch (SdkException e) {
            e.printStackTrace();
            removeCallback(mListener);
            errCode = 4;
            errDesc = "Sdk Exception";
        } catch (CallServiceException ee) {
            ee.printStackTrace();
            removeCallback(mListener);
            errCode = 5;
            errDesc = "Call Service Exception";
        }

        // Code 0 here means the scan started; the scanned data comes later through the listener.
        result.setInnerCode(errCode);
        result.setMessage(errDesc);
        return result;
    }

    /**
     * Maps the manager's exceptions to codes 4 and 5. Removing a pending listener is left to
     * onScanResult.
     */
    public final HermesPluginResult stopScan() {
        HermesPluginResult result = new HermesPluginResult();

        int errCode = 0;
        String errDesc = "Success";

        try {
            scannerManager.stopScan();
        } catch (SdkException e) {
            e.printStackTrace();
            errCode = 4;
            errDesc = "Sdk Exception";
        } catch (CallServiceException ee) {
            ee.printStackTrace();
            errCode = 5;
            errDesc = "Call Service Exception";
        }

        result.setInnerCode(errCode);
        result.setMessage(errDesc);
        return result;
    }

    /**
     * Reports success without calling the manager or clearing scannerManager, so a later init or
     * startScan still uses the same manager.
     */
    public final HermesPluginResult closeScanner() {
        HermesPluginResult result = new HermesPluginResult();

        result.setInnerCode(0);
        result.setMessage("Success");

        return result;
    }

    /**
     * Lets the anonymous listener send an error through the enclosing entry's sendError.
     */
    public static void callbackError(com.dorsaza.upos.sdk.plugin.ScannerEntry entry, HermesCallbackContext callbackContext, int code, String message) {
        entry.sendError(callbackContext, code, message);
    }

    /**
     * Lets the listener remove itself from the entry's callbacks, undoing the putCallback in
     * startScan.
     */
    public static void releaseListener(com.dorsaza.upos.sdk.plugin.ScannerEntry entry, Object listener) {
        entry.removeCallback(listener);
    }
}
