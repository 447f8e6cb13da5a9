/*
 * Gates printer operations on the device service being logged in and, for all but initPrinter, on
 * a prior successful initPrinter. Each public method checks DeviceServiceAction's state, then the
 * initialized flag, then its arguments. Only then does it build one Action and execute it,
 * unboxing the action's Integer result where a value is returned. initPrinter is the only call
 * that sets the flag, so it must come first. startPrint wraps the listener so results arrive on
 * the main thread. BitmapPrintingListener instead drives the printer directly with fixed
 * parameters once a bitmap is ready.
 */
package com.dorsaza.upos.sdk.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.printer.FeedPaperAction;
import com.dorsaza.upos.sdk.action.printer.GetPaperStatusAction;
import com.dorsaza.upos.sdk.action.printer.GetPrinterStatusAction;
import com.dorsaza.upos.sdk.action.printer.PrintBitmapAction;
import com.dorsaza.upos.sdk.action.printer.PrintExecuteAction;
import com.dorsaza.upos.sdk.action.printer.SetGrayLevelAction;
import com.dorsaza.upos.sdk.action.printer.SetPrintParamsAction;
import com.dorsaza.upos.sdk.action.printer.SetPrintScriptAction;
import com.dorsaza.upos.sdk.action.printer.StartPrintAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.printer.template.OnBitmapListener;
import com.dorsaza.upos.uapi.device.printer.OnPrintListener;
import com.dorsaza.upos.uapi.device.printer.Printer;

/**
 * <p>
 * <b>打印机设备管理类</b>
 * <li>初始化打印机
 * <li>开始打印
 * <li>状态检测
 * <li>切纸、走纸
 * <li>设置打印参数
 * <li>位图打印
 */

public class PrinterManager implements SdkResultMarker {

    /**
     * 表示是否初始化
     */
    public boolean initialized;

    /**
     * Starts uninitialized. Only initPrinter sets the flag to true, and nothing here sets it back
     * to false.
     */
    public PrinterManager() {
        initialized = false;
    }

    /**
     * 切纸
     *
     * @throws SdkException         在未初始化或者错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public void cutPaper() throws SdkException, CallServiceException {
        // The inner null test can only be false once the outer test has passed. The guard
        // therefore holds exactly when the service instance exists and is LOGINED, and every other
        // state throws SdkException. The same guard opens each method below.
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            PrintExecuteAction pea = new PrintExecuteAction();
            pea.execute(null);
        } else {
            throw new SdkException();
        }

    }

    /**
     * 走纸
     *
     * @param feedCount 走纸参数
     * @throws SdkException         在未初始化或者错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public void feedPaper(FeedCount feedCount) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            if (feedCount == null || feedCount.getUnit() == null) {
                throw new SdkException();
            }
            // A zero count returns without contacting the service; negative counts are passed on
            // unchanged.
            if (feedCount.getCount() == 0) {
                return;
            }

            FeedPaperAction fpa = new FeedPaperAction(feedCount);
            fpa.execute(null);
        } else {
            throw new SdkException();
        }
    }


    /**
     * 获取打印机当前的状态信息
     *
     * @return 返回打印机状态
     * @throws SdkException         在未初始化或者错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public int getStatus() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            // The action's result is cast to Integer and unboxed, so the action must leave a
            // non-null Integer.
            Action gpsa = new GetPrinterStatusAction();
            gpsa.execute(null);
            return (Integer) (gpsa.getResult());
        } else {
            throw new SdkException();
        }
    }


    /**
     * 初始化打印机
     *
     * @return 初始化错误码，0表示初始化成功无错误
     * @throws SdkException         在错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public int initPrinter() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // Initialization is only a paper-status query. A result of 0 sets initialized, and any
            // other code is returned without clearing a flag set earlier.
            Action gpsa = new GetPaperStatusAction();
            gpsa.execute(null);
            int ret = (Integer) (gpsa.getResult());
            if (ret == 0) {
                initialized = true;
            }
            return ret;
        } else {
            throw new SdkException();
        }
    }


    /**
     * 打印bitmap，打印前需要调用{@link PrinterManager#initPrinter()}初始化打印机
     *
     * @param bitmap 指定要打印的bitmap
     * @return 执行结果
     * @throws SdkException         在未初始化或者错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public int setBitmap(Bitmap bitmap) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            if (bitmap == null) {
                throw new SdkException();
            }

            // The action's Integer result is returned as given.
            Action pba = new PrintBitmapAction(bitmap);
            pba.execute(null);
            return (Integer) (pba.getResult());
        } else {
            throw new SdkException();
        }
    }


    /**
     * 设置打印机参数
     *
     * @param options 打印机参数
     * @throws SdkException         在未初始化或者错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public void setGrayOptions(Bundle options) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            // A null or empty Bundle is rejected before any service call.
            if (options == null || options.isEmpty()) {
                throw new SdkException();
            }

            SetPrintParamsAction ppa = new SetPrintParamsAction(options);
            ppa.execute(null);
        } else {
            throw new SdkException();
        }
    }

    /**
     * 设置灰度
     *
     * @param level 灰度
     * @throws SdkException         在未初始化或者错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public void setGrayLevel(GrayLevelEnum level) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            if (level == null) {
                throw new SdkException();
            }

            SetGrayLevelAction sgla = new SetGrayLevelAction(level);
            sgla.execute(null);
        } else {
            throw new SdkException();
        }
    }

    /**
     * 设置打印字体
     *
     * @param number 符号字序号
     * @param size   字体大小
     * @return 执行结果
     */
    public int setPrnScript(String number, String size) throws CallServiceException, SdkException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            // Only number is checked; size may be null and is passed on as given.
            if (number == null) {
                throw new SdkException();
            }
            SetPrintScriptAction spsa = new SetPrintScriptAction(number, size);
            spsa.execute(null);
            return (Integer) (spsa.getResult());
        } else {
            throw new SdkException();
        }
    }


    /**
     * 开始打印
     *
     * @param listener 打印结果回调接口
     * @throws SdkException         在未初始化或者错误的调用顺序下会抛出SDK异常
     * @throws CallServiceException 调用服务失败抛出进程服务异常
     */
    public void startPrint(OnPrintResultListener listener) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            if (!initialized) {
                throw new SdkException();
            }
            if (listener == null) {
                throw new SdkException();
            }
            // The listener is wrapped so its onPrintResult runs on the main thread, not on the
            // thread the action reports from.
            PrintResultForwarder forwarder = new PrintResultForwarder(listener);
            StartPrintAction spa = new StartPrintAction(forwarder);
            spa.execute(null);
        } else {
            throw new SdkException();
        }
    }

    /**
     * Prints a ready bitmap straight through the printer service with a fixed gray level of 50 and
     * reverse on. It checks paper, sets parameters, sends the bitmap and starts printing, in that
     * order. listener must be set before onBitmapReady runs.
     */
    static class BitmapPrintingListener implements OnBitmapListener {
        public OnPrintResultListener listener;

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            Bundle bundle = new Bundle();
            bundle.putInt("graylevel", 50);
            bundle.putBoolean("reverse", true);
            try {
                Printer printer = DeviceServiceAction.getInstance().getEngine().getPrinter();
                printer.checkPaper();
                printer.setParams(bundle);
                printer.printBitmap(bitmap);
                // The result goes to listener directly, not through PrintResultForwarder, so it
                // runs on whichever thread delivers the service callback.
                printer.startPrint(new OnPrintListener.Stub() {
                    @Override
                    public void onPrinted(int resultCode) throws RemoteException {
                        listener.onPrintResult(resultCode);
                    }
                });
            } catch (RemoteException e) {
                // A failed service call is answered -1, as StartPrintAction answers a missing
                // printer.
                e.printStackTrace();
                listener.onPrintResult(-1);
            }
        }
    }
}
