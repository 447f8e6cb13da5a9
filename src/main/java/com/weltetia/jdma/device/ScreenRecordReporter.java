/*
 * Reports display additions and removals as screen-record events. monitorDisplayChanges registers
 * a DisplayManager listener that calls reportScreenRecord with status 1 when a display is added
 * and 0 when one is removed; display changes are ignored. Each report builds a SysInterfaceParam
 * with event id app_screen_record, the pin when known, and JSON holding the current page id, page
 * name and status. It then hands that to JDMaInterface.sendSysData. The SwitchConfig screen-record
 * switch is checked both at registration and at every send.
 */
package com.weltetia.jdma.device;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.SysInterfaceParam;

import org.json.JSONObject;

/**
 * 上报录屏事件
 */
public class ScreenRecordReporter {
    public static void reportScreenRecord(Context context, int status) {
        sendScreenRecordEvent(context, status);
    }

    private static void sendScreenRecordEvent(Context context, int status) {
        // 是否允许采集录屏
        if (!SwitchConfig.getInstance().isScreenRecordEnabled()) {
            return;
        }

        if (context == null) {
            return;
        }

        try {
            SysInterfaceParam param = new SysInterfaceParam();
            param.eventId = "app_screen_record";
            JSONObject jsonObject = new JSONObject();
            MaInitCommonInfo commonInfo = JDMAImpl.sMaInitCommonInfo;
            // pin is set only when both the common info and its pin are non-null.
            if (null != commonInfo && null != commonInfo.getPin()) {
                param.pin = JDMAImpl.sMaInitCommonInfo.getPin();
            }
            // Page id and name are read from static fields at send time, so they describe the page
            // current when the display event arrives.
            jsonObject.put("page_id", JDMAImpl.commonCurrentPvId);
            jsonObject.put("page_name", JDMAImpl.commonCurrentPvName);
            jsonObject.put("screen_record_status", status);

            param.jsonParam = jsonObject.toString();
            JDMaInterface.sendSysData(context, param);

        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }

    }

    /**
     * 执行录屏监听（鸿蒙系统不监听）
     */
    public static void monitorDisplayChanges(final Context context) {
        try {

            //不允许采集录屏
            if (!SwitchConfig.getInstance().isScreenRecordEnabled()) {
                return;
            }

            //鸿蒙系统不监听
            if (isHarmonyOs()) {
                return;
            }

            // A null context or DisplayManager throws here and is caught below, so no listener is
            // registered. Each successful call adds a further listener, registered with a null
            // handler so callbacks run on the calling thread's looper.
            final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

            dm.registerDisplayListener(new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int id) {
                    reportScreenRecord(context, 1);
                }

                @Override
                public void onDisplayRemoved(int id) {
                    reportScreenRecord(context, 0);
                }

                @Override
                public void onDisplayChanged(int id) {
                }
            }, null);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
    }

    /**
     * 是否是鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        try {
            // Loads the class reflectively; if the class or getOsBrand is missing, the exception
            // yields false, and only a result equal to harmony yields true.
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
            return false;
        }
    }
}
