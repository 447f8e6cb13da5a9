/*
 * Drives a POS print: it logs in to BaseSystemManager, and on an accepted login status it prints a
 * bitmap through PrinterManager at the requested grey level. Calls run initServiceAndPrint →
 * printImage → printBitmap, and the print result comes back in the startPrint callback. After a
 * print result or a print-stage exception it logs out, then resolves the promise with {code, msg}:
 * 0 for success, or 1 with a translated or exception message.
 */
package com.jd.fs.JDIDoga.FsPayUtil;

import android.graphics.Bitmap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.weltetia.sdk.talos.LogX;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.GrayLevelEnum;
import com.dorsaza.upos.sdk.printer.OnPrintResultListener;
import com.dorsaza.upos.sdk.printer.PrinterManager;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;

public class UmsPosManager {

    /**
     * Expects the login from initServiceAndPrint to have succeeded, since both of its exit paths
     * log out.
     */
    public static void printBitmap(Bitmap bitmap, int grayLevel, Promise promise) {
        try {
            PrinterManager printer = new PrinterManager();
            printer.initPrinter();
            printer.setBitmap(bitmap);
            // A grey level of 5 becomes LEVEL_5. A name with no matching constant makes valueOf
            // throw IllegalArgumentException, which the catch below resolves with code 1.
            GrayLevelEnum gray = GrayLevelEnum.valueOf("LEVEL_" + grayLevel);
            printer.setGrayLevel(gray);
            printer.startPrint(new OnPrintResultListener() {
                @Override
                public void onPrintResult(int resultCode) {
                    try {
                        // Logs out before resolving, so the session closes whether the print
                        // worked or not. A logout failure is only printed and does not change the
                        // result.
                        BaseSystemManager.getInstance().logout();
                    } catch (SdkException e) {
                        e.printStackTrace();
                    }

                    if (resultCode == 0){
                        LogX.info("UmsPosManager", "打印成功");
                        resolveResult(promise, 0, "打印成功");
                    }else{
                        // The code is turned into a string to match the keys in
                        // translateErrorCode. For example, -1005 becomes "-1005", which gives the
                        // out-of-paper text.
                        String msg = getErrorMessage("" + resultCode);
                        LogX.warn("UmsPosManager", "打印失败：" + msg);
                        resolveResult(promise, 1, "打印失败：" + msg);
                    }
                }
            });
        } catch (Exception e) {
            // 异常方法返回
            e.printStackTrace();
            LogX.error("UmsPosManager", "异常：" + e.getMessage());
            // The exception path also logs out before resolving, the same as the result callback.
            try {
                BaseSystemManager.getInstance().logout();
            } catch (SdkException se) {
                se.printStackTrace();
            }
            resolvePromise(promise, 1, "异常：" + e.getMessage());
        }
    }

    /**
     * The literal sits on the left of each equals, so null and any unlisted code fall through to
     * the default unknown-printer-error text.
     */
    public static String translateErrorCode(String errCode){
        String msg = "打印机未知异常";
        if("-1001".equals(errCode)){
            msg = "打印失败";
        } else if("-1002".equals(errCode)){
            msg = "设置字符串缓冲失败";
        } else if("-1003".equals(errCode)){
            msg = "设置图片缓冲失败";
        } else if("-1004".equals(errCode)){
            msg = "打印机忙";
        } else if("-1005".equals(errCode)){
            msg = "打印机缺纸";
        } else if("-1006".equals(errCode)){
            msg = "打印数据包格式错";
        } else if("-1007".equals(errCode)){
            msg = "打印机故障";
        } else if("-1008".equals(errCode)){
            msg = "打印机过热";
        } else if("-1009".equals(errCode)){
            msg = "打印未完成";
        } else if("-1010".equals(errCode)){
            msg = "打印机未装字库";
        } else if("-1011".equals(errCode)){
            msg = "数据包过长";
        } else if("-1012".equals(errCode)){
            msg = "无打印机";
        } else if("-1013".equals(errCode)){
            msg = "打印机电量低";
        } else if("-1999".equals(errCode)){
            msg = "其他异常错误";
        }
        return msg;
    }

    public static void resolvePromise(Promise promise, int code, String msg){
        promise.resolve(createWritableMap(code, msg));
    }

    public static WritableMap createWritableMap(int code, String msg){
        WritableMap pMap = Arguments.createMap();
        pMap.putInt("code", code);
        pMap.putString("msg", msg);
        return pMap;
    }

    public static void initServiceAndPrint(final ReactContext context, final Bitmap bitmap, final int grayLevel, final Promise promise){
        try {
            BaseSystemManager.getInstance().login(context, null, "99999998", new OnCashServiceStatusListener() {
                @Override
                public void onStatus(int status) {
                    // Statuses 0 and 2 both go on to print. Any other status resolves code 1 with
                    // the status appended, for example "登录失败：1", and no print is attempted.
                    if (status == 0 || status == 2) {
                        printImage(bitmap, grayLevel, promise);
                    } else {
                        LogX.warn("UmsPosManager", "登录失败：" + status);
                        resolvePromise(promise, 1, "登录失败：" + status);
                    }
                }
            });
        } catch (Exception e) {
            // 异常方法返回
            e.printStackTrace();
            LogX.error("UmsPosManager", "异常：" + e.getMessage());
            resolvePromise(promise, 1, "异常：" + e.getMessage());
        }
    }

    public static String getErrorMessage(String errCode){
        return translateErrorCode(errCode);
    }

    /**
     * The login callback calls this entry point, which passes its arguments straight to
     * printBitmap.
     */
    public static void printImage(Bitmap bitmap, int grayLevel, final Promise promise) {
        printBitmap(bitmap, grayLevel, promise);
    }

    public static void resolveResult(Promise promise, int code, String msg){
        resolvePromise(promise, code, msg);
    }
}
