/*
 * Runs print jobs described as JSON operation lists on a single worker thread and reports the
 * outcome through the plugin callback. PrintJobTask applies each operation in order to the shared
 * PrinterManager: cut, feed, print content, or gray-level config. The helpers never throw; they
 * record failures in the shared errorCode field, which run checks after every operation to stop
 * the job with a mapped error. HTML content is rendered on the UI thread by HtmlPrintTask while
 * the worker waits on printLock, so each render outcome must notify that lock. Once all operations
 * pass, the manager's startPrint is given a listener that sends the final result, and initPrinter
 * must have created printerManager first.
 */
package com.dorsaza.upos.sdk.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginInstance;
import com.dorsaza.upos.sdk.printer.FeedCount;
import com.dorsaza.upos.sdk.printer.FeedUnitEnum;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;
import com.dorsaza.upos.sdk.printer.template.PrinterTemplate;
import com.dorsaza.upos.sdk.printer.template.TemplateFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Printer extends HermesPluginInstance {
    public void onPrinterReset() {
    }

    /**
     * One job per instance. run resets errorCode to success before the first operation, so a
     * failure left by an earlier job does not carry over.
     */
    public class PrintJobTask implements Runnable {
        public JSONArray operations;
        public HermesCallbackContext callback;

        public PrintJobTask(JSONArray operations, HermesCallbackContext callback) {
            this.operations = operations;
            this.callback = callback;
        }

        /**
         * Handles one "print" operation and reports only through errorCode. Types other than img,
         * html and script are skipped and leave errorCode unchanged.
         */
        public final void printItem(JSONObject jsonObject) {
            try {
                String type = jsonObject.getString("type");
                Log.d("Plugin", "startPrint type:" + type);
                if (type.equals("img")) {
                    // The image is Base64 in printContent; one that does not decode is a bad
                    // parameter.
                    byte[] data = Base64.decode(jsonObject.getString("printContent"), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // decodeByteArray returns null when the bytes are not an image, which counts
                    // as a bad parameter.
                    if (bitmap == null) {
                        errorCode = badParamCode;
                        return;
                    }
                    printerManager.setBitmap(bitmap);
                } else if (type.equals("html")) {
                    // The template takes the Activity and is rendered on the UI thread. This
                    // worker blocks below until the render path notifies printLock.
                    // wait until the HTML template has been rendered and handed to the printer
                    synchronized (printLock) {
                        callback.getActivity().runOnUiThread(
                                new HtmlPrintTask(jsonObject, callback));
                        try {
                            // An interrupt ends the wait early, and the job then continues with
                            // whatever errorCode holds.
                            printLock.wait();
                        } catch (InterruptedException e) {
                            e.getMessage();
                        }
                    }
                } else if (type.equals("script")) {
                    String script = jsonObject.getString("printContent");
                    // A missing printContent throws and is caught below as a bad parameter, and an
                    // empty script is treated the same way.
                    if (script == null || script.isEmpty()) {
                        errorCode = badParamCode;
                        return;
                    }
                    String config = "";
                    if(jsonObject.has("options")) {
                        // The options value is passed on as a string, or as an empty string when
                        // the key is absent.
                        config = jsonObject.getString("options");
                    }
                    printerManager.setPrnScript(script, config);
                } else {
                    //Not supported
                }
            } catch (JSONException | IllegalArgumentException e) {
                errorCode = badParamCode;
                return;
            } catch (CallServiceException e) {
                e.printStackTrace();
                errorCode = callServiceErrorCode;
                return;
            } catch (SdkException e) {
                e.printStackTrace();
                errorCode = sdkErrorCode;
                return;
            }
        }

        @Override
        public void run() {
            try {
                errorCode = successCode;
                // Operations run in array order, and the first error stops the job. For example,
                // [feedPaper with unit "inch", print] sends code 1 "unit not support" and never
                // prints.
                for (int i = 0; i < operations.length(); ++i) {
                    JSONObject operationObj = operations.getJSONObject(i);
                    String operation = operationObj.getString("operation");
                    // An empty object when the entry has no "options" object.
                    JSONObject options = operationObj.optJSONObject("options");
                    if (options == null) {
                        options = new JSONObject();
                    }
                    Log.d("Plugin", "print operation:" + operation);
                    if (operation.equals("cut")) {
                        cutPaper();
                    } else if (operation.equals("feedPaper")) {
                        feedPaperByUnit(options);
                    } else if (operation.equals("print")) {
                        printItem(options);
                    } else if(operation.equals("config")) {
                        printFromJson(options);
                    } else {
                        // Not supported
                    }
                    // Internal codes map to callback codes: 1000 becomes 2, 1001 becomes 4, 1002
                    // becomes 5 and 1003 becomes 1.
                    if(errorCode == badParamCode) {
                        sendError(callback, 2, "Bad param");
                        return;
                    } else if(errorCode == sdkErrorCode) {
                        sendError(callback, 4, "Sdk Exception");
                        return;
                    } else if(errorCode == callServiceErrorCode) {
                        sendError(callback, 5, "Call Service Exception");
                        return;
                    } else if(errorCode == unitErrorCode) {
                        sendError(callback, 1, "unit not support");
                        return;
                    }
                }
            } catch (JSONException e) {
                sendError(callback, 2, "Bad param");
                return;
            }
            OnPrintResultListener listener = new OnPrintResultListener() {
                @Override
                public void onPrintResult(int errCode) {
                    HermesCallbackContext cbContext = getCallback(this);
                    removeCallback(this);
                    // Code 0 sends [null], and any other code is sent as an error carrying the
                    // manager's own value.
                    if (errCode == 0) {
                        JSONArray returns = new JSONArray();
                        returns.put(null);
                        cbContext.sendCallback(returns);
                    } else {
                        Log.d("Plugin", "print failed: retCode=" + errCode);
                        sendError(cbContext, errCode, "print failed");
                    }
                }
            };
            try{
                // The listener must be registered before startPrint because it finds its context
                // through getCallback. On either exception the registration is undone before the
                // error is sent.
                putCallback(listener, callback);
                printerManager.startPrint(listener);
            } catch (SdkException e) {
                removeCallback(listener);
                sendError(callback, 4, "Sdk Exception");
            } catch (CallServiceException e) {
                removeCallback(listener);
                sendError(callback, 5, "Call Service Exception");
            }

        }
    }

    /**
     * Runs on the UI thread. On a JSONException it notifies printLock itself, because the bitmap
     * callback will not fire and the worker would otherwise wait forever.
     */
    public class HtmlPrintTask implements Runnable {
        public JSONObject jsonObject;
        public HermesCallbackContext callback;

        public HtmlPrintTask(JSONObject jsonObject, HermesCallbackContext callback) {
            this.jsonObject = jsonObject;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                printHtmlTemplate(jsonObject, callback);
            } catch (JSONException e) {
                errorCode = badParamCode;
                synchronized (printLock) {
                    printLock.notify();
                }
            }
        }
    }

    public int getPrinterStatus() throws SdkException, CallServiceException {
        return printerManager.getStatus();
    }

    public final String deviceName = "PrinterDev";

    /**
     * Applies a "config" operation through setGrayOptions and records failures in errorCode rather
     * than throwing.
     */
    public final void printFromJson(JSONObject arg) {
        try {
            Bundle args = buildPrintBundle(arg);
            if (args == null || args.isEmpty()) {
                return;
            }
            printerManager.setGrayOptions(args);
        } catch (SdkException e) {
            errorCode = sdkErrorCode;
            return;
        } catch (CallServiceException e) {
            errorCode = callServiceErrorCode;
            return;
        }
    }

    /**
     * Always puts is_cutpaper, graylevel and reverse, the last always true, and adds common only
     * for a non-empty "common" object. is_cutpaper is true when the key is missing or null, and
     * otherwise takes optBoolean's reading of the value.
     */
    public final Bundle buildPrintBundle(JSONObject arg) {
        Bundle args = new Bundle();

        args.putBoolean("is_cutpaper", arg.isNull("is_cutpaper") ==
                true ? true : arg.optBoolean("is_cutpaper"));

        // A missing prnGray gives LEVEL_3. A present but non-numeric value such as "abc" reads as
        // 0 through optInt and gives LEVEL_0.
        GrayLevelEnum level = GrayLevelEnum.LEVEL_3;
        if (!arg.isNull("prnGray") ) {
            level = toGrayLevel(arg.optInt("prnGray"));
        }
        Log.d("Plugin", "setGray level:" + level);
        args.putInt("graylevel", level.toInt());
        args.putBoolean("reverse", true);

        String common = "";
        if (!arg.isNull("common")) {
            JSONObject commonContent = arg.optJSONObject("common");
            if (commonContent != null && commonContent.length() > 0) {
                common = commonContent.toString();
            }
        }
        if(!TextUtils.isEmpty(common)) {
            args.putString("common", common);
        }
        return args;
    }

    /**
     * Values 0 through 10 map to LEVEL_0 through LEVEL_10. Any other value, e.g. 11 or -1, falls
     * back to LEVEL_3, the same as a missing setting.
     */
    public final GrayLevelEnum toGrayLevel(int grayLevel) {
        GrayLevelEnum level = GrayLevelEnum.LEVEL_0;
        switch (grayLevel) {
            case 0:
                level = GrayLevelEnum.LEVEL_0;
                break;
            case 1:
                level = GrayLevelEnum.LEVEL_1;
                break;
            case 2:
                level = GrayLevelEnum.LEVEL_2;
                break;
            case 3:
                level = GrayLevelEnum.LEVEL_3;
                break;
            case 4:
                level = GrayLevelEnum.LEVEL_4;
                break;
            case 5:
                level = GrayLevelEnum.LEVEL_5;
                break;
            case 6:
                level = GrayLevelEnum.LEVEL_6;
                break;
            case 7:
                level = GrayLevelEnum.LEVEL_7;
                break;
            case 8:
                level = GrayLevelEnum.LEVEL_8;
                break;
            case 9:
                level = GrayLevelEnum.LEVEL_9;
                break;
            case 10:
                level = GrayLevelEnum.LEVEL_10;
                break;
            default:
                level = GrayLevelEnum.LEVEL_3;
                break;
        }
        return level;
    }

    /**
     * Internal status codes written by the helpers and translated in run before anything reaches
     * the caller.
     */
    public final int successCode = 0;
    public final int badParamCode = 1000;
    public final int sdkErrorCode = 1001;
    public final int callServiceErrorCode = 1002;
    public final int unitErrorCode = 1003;
    /**
     * Written by helpers on the worker thread and by the render path on the UI thread, and read by
     * run after each operation.
     */
    public int errorCode;

    public final void cutPaper() {
        try {
            printerManager.cutPaper();
        } catch (SdkException e) {
            errorCode = sdkErrorCode;
        } catch (CallServiceException e) {
            errorCode = callServiceErrorCode;
        }
    }

    /**
     * Returns at once; jobs run one at a time on a worker thread and the result arrives through
     * the callback.
     */
    public void startPrint(JSONArray operations, HermesCallbackContext callback){
        // The single-thread executor means two jobs never interleave their calls on
        // printerManager.
        printExecutor.execute(new PrintJobTask(operations, callback));
    }

    /**
     * Needs "unit" and an integer "value", e.g. {"unit":"line","value":3} feeds three lines.
     * "pixel" maps to POINT, and any other unit sets unitErrorCode without feeding. A missing key
     * is a bad parameter.
     */
    public final void feedPaperByUnit(JSONObject arg){
        try {
            String unitStr = arg.getString("unit");
            int count = arg.getInt("value");
            FeedCount fc = new FeedCount();
            if (unitStr.equals("line")) {
                fc.setUnit(FeedUnitEnum.LINE);
            } else if (unitStr.equals("pixel")) {
                fc.setUnit(FeedUnitEnum.POINT);
            } else {
                errorCode = unitErrorCode;
                return;
            }
            fc.setCount(count);
            printerManager.feedPaper(fc);
        } catch (SdkException e) {
            errorCode = sdkErrorCode;
            return;
        } catch (CallServiceException e) {
            errorCode = callServiceErrorCode;
            return;
        } catch (JSONException e) {
            errorCode = badParamCode;
            return;
        }
    }

    public final void printHtmlTemplate(JSONObject arg, HermesCallbackContext callback) throws JSONException{
        String htmlString = "";
        int width = -1;
        try {
            htmlString = arg.getString("htmlString");
            try {
                // width stays -1 when absent or not an integer.
                width = arg.getInt("width");
            } catch (JSONException ignore) {
            }

            PrinterTemplate printerTemplate = TemplateFactory.create(TemplateFactory
                    .TemplateClass.JS, callback.getActivity());
            // A missing htmlString throws out to HtmlPrintTask, which notifies the lock. The other
            // outcomes notify here: the bitmap callback after setBitmap, and the SdkException
            // handler.
            printerTemplate.print(htmlString, null, width, -1,
                    new OnBitmapListener() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            try {
                                printerManager.setBitmap(bitmap);
                            } catch (SdkException e) {
                                errorCode = sdkErrorCode;
                            } catch (CallServiceException e) {
                                errorCode = callServiceErrorCode;
                            }
                            // Notifies whether or not setBitmap succeeded, so the worker resumes
                            // and checks errorCode.
                            synchronized (printLock) {
                                printLock.notify();
                            }
                        }
                    });
        } catch (SdkException e) {
            errorCode = sdkErrorCode;
            synchronized (printLock) {
                printLock.notify();
            }
        }
    }

    /**
     * Created by initPrinter, and used without a null check by every print path.
     */
    public PrinterManager printerManager;
    public String printerName;
    /**
     * Monitor the worker waits on while an HTML item renders on the UI thread.
     */
    public Object printLock = new Object();
    private final ExecutorService printExecutor = Executors.newSingleThreadExecutor();

    public int initPrinter(String name) throws SdkException, CallServiceException {
        // Every call builds a new manager and replaces any earlier one, and initPrinter's code is
        // returned unchanged.
        printerManager = new PrinterManager();
        printerName = name;
        return printerManager.initPrinter();
    }
}
