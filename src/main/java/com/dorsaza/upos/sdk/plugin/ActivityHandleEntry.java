/*
 * Exposes host-activity and parameter-file operations to script callers through one plugin.
 * execute matches the action name and calls a method that returns a result with an inner code: 0
 * for success, 1 for read or JSON failure, 2 for bad arguments or a path outside the resource
 * directory, and 8 for an unknown action. Reading and removing a parameter file build the path the
 * same way, and both must pass isInsideResourceDir before touching the file system. setResult and
 * finish end the calling activity, and setTransData hands a JSON payload to a service in another
 * package.
 */
package com.dorsaza.upos.sdk.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.utils.common.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class ActivityHandleEntry extends HermesPluginEntry {
    public ActivityHandleEntry() {
        super("4dc8194fc06c5d90a0e818346a86e332", "androidTools", "0.1.0");
    }
    @Override
    public HermesPluginResult execute(String instanceId, String action, JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult result = null;
        StringBuilder _sb = new StringBuilder();
        _sb.append("action:").append(action).append(" args:").append(args);
        // Action names are matched exactly and case-sensitively; any other name falls through to
        // inner code 8.
        if (action.equals("setResult")) {
            result = this.setResult(args, callbackContext);
        } else if(action.equals("finish")) {
            result = this.finish(callbackContext);
        } else if(action.equals("readParamFile")) {
            result = this.readParamFile(args);
        } else if (action.equals("removeParamFile")) {
            result = this.removeParamFile(args);
        } else if (action.equals("setTransData")) {
            result = this.setTransData(args, callbackContext);
        } else {
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }
        return result;
    }

    /**
     * Resolves both the base directory and the candidate to canonical paths, so '..' segments and
     * symbolic links are resolved before the comparison. The trailing separator makes the base
     * itself, and siblings such as resource2, fail the prefix test. An IOException during
     * resolution counts as outside.
     */
    private static boolean isInsideResourceDir(String filePath) {
        try {
            String base = new File("/Share/UmsTssMaster/resource").getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Finishes the host activity without setting a result first; setResult is the action that
     * passes data back.
     */
    public final HermesPluginResult finish(HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();
        callbackContext.getActivity().finish();
        result.setInnerCode(0);
        result.setMessage("Success");
        return result;
    }

    public final HermesPluginResult readParamFile(JSONArray args) {

        HermesPluginResult result = new HermesPluginResult();

        if (args == null) {

            result.setInnerCode(2);
            result.setMessage("Fail");

            return result;
        }

        try {

            // Example: 'a/b' becomes '/Share/UmsTssMaster/resource/a/b/param.json' and '/a/'
            // becomes '/Share/UmsTssMaster/resource/a/param.json'. The file name is always
            // param.json, so the caller only chooses a directory.
            String filePath = args.getString(0);

            if (filePath.startsWith("/")) {

                filePath = "/Share/UmsTssMaster/resource" + filePath;
            } else {

                filePath = "/Share/UmsTssMaster/resource/" + filePath;
            }

            if (filePath.endsWith("/")) {

                filePath = filePath + "param.json";
            } else {

                filePath = filePath + "/param.json";
            }

            // The check runs after concatenation, so an argument like '../x' builds a path that
            // starts with the base string but resolves outside it, and it is rejected with code 2.
            if (!isInsideResourceDir(filePath)) {

                result.setInnerCode(2);
                result.setMessage("Fail");

                return result;
            }

            String strParam = FileUtil.readFile(filePath);

            // An empty file gets the same inner code 1 as a file that could not be read.
            if (strParam == null || strParam.isEmpty()) {

                result.setInnerCode(1);
                result.setMessage("Fail");

                return result;
            }

            result.setData(strParam);

            result.setInnerCode(0);
            result.setMessage("Success");
        } catch (JSONException e) {

            result.setInnerCode(1);
            result.setMessage("Json exception");
            e.printStackTrace();
        }

        return result;
    }

    public final HermesPluginResult setResult(JSONArray args, HermesCallbackContext callbackContext) {

        HermesPluginResult result = new HermesPluginResult();
        Activity activity = callbackContext.getActivity();
        try{
            // The first argument must be a JSON object; a missing or non-object value throws
            // JSONException and leaves the activity running.
            JSONObject transResult = args.getJSONObject(0);
            String resultFinal = transResult.toString();
            StringBuilder _sb = new StringBuilder();
            _sb.append("resultFinal:").append(resultFinal);
            Intent dataIntent = new Intent();
            // The serialized object is stored twice: as the 'result' extra of the intent returned
            // to the caller, and as 'anypaysdk_result' on the activity's own launch intent.
            dataIntent.putExtra("result",resultFinal);
            activity.setResult(Activity.RESULT_OK, dataIntent);
            activity.getIntent().putExtra("anypaysdk_result",resultFinal);
            result.setInnerCode(0);
            result.setMessage("Success");
            // finish is requested only after both the activity result and the launch-intent extra
            // are in place.
            callbackContext.getActivity().finish();
        }catch (JSONException e) {

            result.setInnerCode(1);
            result.setMessage("Fail");

            e.printStackTrace();
        }

        return result;
    }


    public final HermesPluginResult removeParamFile(JSONArray args) {

        HermesPluginResult result = new HermesPluginResult();

        if (args == null) {

            result.setInnerCode(2);
            result.setMessage("Fail");

            return result;
        }

        try {

            String filePath = args.getString(0);

            if (filePath.startsWith("/")) {

                filePath = "/Share/UmsTssMaster/resource" + filePath;
            } else {

                filePath = "/Share/UmsTssMaster/resource/" + filePath;
            }

            if (filePath.endsWith("/")) {

                filePath = filePath + "param.json";
            } else {

                filePath = filePath + "/param.json";
            }

            if (!isInsideResourceDir(filePath)) {

                result.setInnerCode(2);
                result.setMessage("Fail");

                return result;
            }

            // Success is reported once the path passes validation; the outcome of deleteFile does
            // not change the inner code.
            FileUtil.deleteFile(filePath);

            result.setInnerCode(0);
            result.setMessage("Success");
        } catch (JSONException e) {

            result.setInnerCode(1);
            result.setMessage("Json exception");
            e.printStackTrace();
        }

        return result;
    }

    public final HermesPluginResult setTransData(JSONArray args, HermesCallbackContext callbackContext) {

        HermesPluginResult result = new HermesPluginResult();

        if (args == null) {

            result.setInnerCode(2);
            result.setMessage("Fail");

            return result;
        }

        try {

            JSONObject data = args.getJSONObject(0);
            // getJSONObject throws when 'transData' is absent or is not an object, which becomes
            // inner code 1; an empty transData object is rejected with code 2.
            JSONObject transData = data.getJSONObject("transData");

            if (data.length() <= 0 || transData == null || transData.length() <= 0) {

                result.setInnerCode(2);
                result.setMessage("Fail");

                return result;
            }

            StringBuilder _sb = new StringBuilder();
            _sb.append("setTransData transData \uff1a").append(transData);

            Context context = callbackContext.getActivity();
            Intent intent = new Intent();
            // An explicit component targets the exchange log service in another package.
            // startService passes the payload as a string extra and returns without waiting for it
            // to be handled.
            intent.setComponent(new ComponentName("com.dorsaza.tss.mastercontrol", "com.dorsaza.tss.mastercontrol.service.ExchangeLogService"));
            intent.putExtra("transData", transData.toString());
            context.startService(intent);

            result.setInnerCode(0);
            result.setMessage("Success");
        } catch (JSONException e) {

            result.setInnerCode(1);
            result.setMessage("Json exception");
            e.printStackTrace();
        }

        return result;
    }
}
