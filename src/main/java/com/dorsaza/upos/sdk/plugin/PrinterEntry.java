/*
 * Serves printer requests for the Hermes plugin layer by dispatching an action string to one of
 * four handlers. Opening creates a Printer plugin instance, initialises it with a device name and
 * returns its numeric instance id as a string. execute, getPrinterInfo and close then find that
 * instance through getPlugin using the same id, so open must come first. Handlers report through
 * HermesPluginResult's inner code and message: 2 bad parameter, 4 SDK exception, 5 service-call
 * exception, 6 creation failure, 7 unknown instance, 8 unknown action, and 0 success.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterEntry extends HermesPluginEntry {
    public PrinterEntry() {
        super("787fa8e7acfd4a3c9cb8cbcbfd6ffe1d", "printer", "0.1.0");
        // openPrinter casts the result of createDefaultPlugin to Printer, so the class registered
        // under "default" has to be Printer or a subtype.
        registerPlugin("default", "com.dorsaza.upos.sdk.plugin.Printer");
    }

    @Override
    public HermesPluginResult execute(String instanceId, String action, JSONArray args,
                                      HermesCallbackContext callbackContext) {
        HermesPluginResult result = null;


        // Action names are matched case-sensitively; anything else falls through to the code 8
        // result.
        if (action.equals("open")) {
            result = openPrinter(args, callbackContext);
        } else if (action.equals("close")) {
            result = closePrinter(instanceId, args);
        } else if (action.equals("execute")) {
            result = executePrinter(instanceId, args, callbackContext);
        } else if (action.equals("getPrinterInfo")) {
            result = getPrinterInfo(instanceId, args, callbackContext);
        } else {
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    /**
     * Reports code 0 even when no instance matches the id. removePlugin runs in both cases, so the
     * id cannot be used afterwards. onPrinterReset runs before removal, while the instance is
     * still reachable.
     */
    public final HermesPluginResult closePrinter(String instanceId, JSONArray args) {
        HermesPluginResult result = new HermesPluginResult();

        Printer printer = (Printer) getPlugin(instanceId);
        if (printer != null) {
            printer.onPrinterReset();
        }
        removePlugin(instanceId);

        result.setMessage("Success");
        result.setInnerCode(0);

        return result;
    }

    public final HermesPluginResult executePrinter(String instanceId, JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String callbackId;
        JSONArray printData;
        try {
            // args[0] is the callback id and args[1] the JSON array of print items. If either is
            // missing or of the wrong type the call fails with code 2, and since no callback id is
            // known yet, nothing is sent through the callback.
            callbackId = args.getString(0);
            printData = args.getJSONArray(1);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Set before the instance lookup so that the "Instance not found" error below reaches the
        // caller's callback as well as the return value.
        callbackContext.setCallbackId(callbackId);

        Printer printer = (Printer) getPlugin(instanceId);
        if (printer == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");
            sendError(callbackContext, 7, "Instance not found");
            return result;
        }
        // Code 0 only means printing was handed off; startPrint receives the callback context for
        // reporting what happens next.
        printer.startPrint(printData, callbackContext);
        result.setInnerCode(0);
        result.setMessage("Success");
        return result;
    }

    public final HermesPluginResult openPrinter(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        String device;
        try {
            device = args.getString(0);
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // Each open makes a new instance with its own id, so opening twice leaves two instances
        // until each is closed.
        Printer printer = (Printer) createDefaultPlugin();
        if (printer == null) {
            result.setInnerCode(6);
            result.setMessage("Create instance failed");
            return result;
        }

        int instanceId = printer.getInstanceId();

        try {
            // A non-zero return from initPrinter is passed through unchanged as the inner code. In
            // that case, and on either exception, the new instance is removed, so only a
            // successfully initialised printer keeps its id.
            int ret = printer.initPrinter(device);
            if (ret != 0) {
                result.setInnerCode(ret);
                result.setMessage("Fail");
                removePlugin(Integer.toString(instanceId));
                return result;
            }

            result.setInnerCode(0);
            result.setMessage("Success");
            // The id is sent as a string: instance 3 becomes "3", which is the form later actions
            // pass as instanceId.
            result.setData(Integer.toString(instanceId));
        } catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
            removePlugin(Integer.toString(instanceId));
        } catch (CallServiceException ee) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
            removePlugin(Integer.toString(instanceId));
        }

        return result;
    }

    public final HermesPluginResult getPrinterInfo(String instanceId, JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        Printer printer = (Printer) getPlugin(instanceId);
        if (printer == null) {
            result.setInnerCode(7);
            result.setMessage("Instance not found");
            return result;
        }

        try {
            // On success the data is a JSON object of the form {"status": n}, with n taken from
            // getPrinterStatus.
            int status = printer.getPrinterStatus();
            JSONObject jsonData = new JSONObject();
            jsonData.put("status", status);
            result.setData(jsonData);
        } catch (SdkException e) {
            result.setInnerCode(4);
            result.setMessage("Sdk Exception");
        } catch (CallServiceException ee) {
            result.setInnerCode(5);
            result.setMessage("Call Service Exception");
        } catch (JSONException e) {
            result.setInnerCode(1);
            result.setMessage("Json exception");
        }

        return result;
    }
}
