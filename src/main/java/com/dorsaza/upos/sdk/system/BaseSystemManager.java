/*
 * Entry point for basic device functions, created lazily as a singleton. Each method validates its
 * input, builds an Action for one service call (device info, module versions, beeper, LEDs, clock,
 * input method or print language), executes it and returns its result. Almost every method
 * requires a DeviceServiceAction instance in the LOGINED state, so login must run first. login
 * initialises that shared service action and starts its login, wrapping the status listener so
 * callbacks arrive on the main thread. Separately, serviceConnection and
 * OnUninstallAppListenerWrapper share packageName, bound and callback: once a service connects,
 * they uninstall an app on a worker thread, report the result and unbind.
 */
package com.dorsaza.upos.sdk.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.GetAuthDataAction;
import com.dorsaza.upos.sdk.action.base.GetModuleVersionAction;
import com.dorsaza.upos.sdk.action.base.GetParamsJsonAction;
import com.dorsaza.upos.sdk.action.base.SetBeeperModeAction;
import com.dorsaza.upos.sdk.action.base.SetImeStatusAction;
import com.dorsaza.upos.sdk.action.base.SetLanguageAction;
import com.dorsaza.upos.sdk.action.base.SetLightModeAction;
import com.dorsaza.upos.sdk.action.base.SetTextAction;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.utils.common.StringUtils;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnUninstallAppListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 基本设备功能
 *
 */
public class BaseSystemManager implements SdkResultMarker {
    /**
     * Holds the single shared manager; it is set on the first getInstance call.
     */
    public static BaseSystemManager instance;

    /**
     * 单实例模式
     *
     * @return
     */
    public static synchronized BaseSystemManager getInstance() {
        // The method is synchronized, so concurrent first calls still create only one manager.
        if (instance == null) {
            instance = new BaseSystemManager();
        }
        return instance;
    }

    /**
     * packageName, bound and callback are read by serviceConnection and the wrapper, so they must
     * be set before the service connects. packageName names the app to uninstall, callback
     * receives the result, and bound decides whether the connection is unbound afterwards.
     */
    public String packageName = "";
    public boolean bound = false;
    public OnUninstallAppListenerWrapper callback = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the engine interface. The uninstall call is then made on a
            // new thread instead of the main thread, where Android delivers onServiceConnected.
            final DeviceServiceEngine engine = DeviceServiceEngine.Stub.asInterface(service);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // isValid stays false if the engine is null or uninstallApp throws
                    // RemoteException; the callback then receives -100, so the caller still gets a
                    // result.
                    boolean isValid = false;
                    try {
                        if(engine != null){
                            engine.uninstallApp(packageName, callback);
                            isValid = true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if(!isValid){
                        try {
                            BaseSystemManager.this.callback.onUninstallResult(-100);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    };
    /**
     * Binder stub handed to the engine. It forwards the result code to listener and then unbinds
     * serviceConnection when bound is true, so context and listener must be set before a result
     * arrives.
     */
    public class OnUninstallAppListenerWrapper extends
    OnUninstallAppListener.Stub  {

        public Context context;

        public OnUninstallAppListener listener;

        @Override
        public void onUninstallResult(int retCode) throws RemoteException {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("retCode:")
            .append(retCode);
            listener.onUninstallResult(retCode);
            if(bound){
                context.unbindService(serviceConnection);
            }
        }
    }

    /*************************************************************
     * 设备信息获取接口
     ************************************************************/
    /**
     * 获取authData信息
     *
     * @param section
     *            键值数据的分类段
     * @return 返回一个map对象，包含键值信息
     * @throws SdkException
     *             关键对象为空时抛出
     * @throws CallServiceException
     */
    public Map<String, String> getDeviceInfo(String section) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // Rejects a null or empty section before any service call is made.
            if (section == null || "".equals(section)) {
                throw new SdkException();
            }
            Action act = new GetAuthDataAction(section);
            act.execute(null);
            // The action result is cast unchecked to a string-to-string map holding the key-value
            // entries of that section.
            Map<String, String> retObj = (Map<String, String>) act.getResult();
            return retObj;
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * 获取设备参数JSON
     *
     * @return 返回一个JSONObject对象
     * @throws SdkException
     *             关键对象为空时抛出
     * @throws CallServiceException
     */
    public JSONObject getDeviceJsonInfo() throws SdkException, CallServiceException {
        // Unlike the other calls, this one only requires the service instance to exist, not the
        // LOGINED state.
        if (DeviceServiceAction.getInstance() == null) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        } else {
            Action act = new GetParamsJsonAction();
            act.execute(null);
            JSONObject retObj = (JSONObject) act.getResult();
            return retObj;
        }
    }

    /*************************************************************
     * 基本功能类函数
     ************************************************************/

    /**
     * 蜂鸣器操作
     *
     * @param beeperMode
     *            蜂鸣器操作模式
     * @throws SdkException
     * @throws CallServiceException
     */
    public void beep(BeeperModeEnum beeperMode) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // beeperMode is passed to the action without a null check.
            Action act = new SetBeeperModeAction(beeperMode);
            act.execute(null);
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in beep");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * 状态指示灯操作
     *
     * @param lightMode
     *            状态指示灯类型
     * @param isOn
     *            是否开启 true:开启 false:关闭
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setLed(LightModeEnum lightMode, boolean isOn) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // lightMode and isOn are forwarded unchanged to a single SetLightModeAction.
            Action act = new SetLightModeAction(lightMode, isOn);
            act.execute(null);
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in setLed");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @brief 设置系统时间
     * @param text
     *            时间日期，14字节，格式 YYYYMMDDhhmmss
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setSystemClock(String text) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // Requires exactly 14 characters that pass StringUtils.isAlphanumeric; a 12-character
            // value or null is rejected before SetTextAction runs.
            if (text == null || text.length() != 14 || !StringUtils.isAlphanumeric(text)) {
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append("Error datetime in setSystemClock: ").append(text);
                throw new SdkException();
            }
            Action act = new SetTextAction(text);
            act.execute(null);
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in setSystemClock");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * 设置虚拟键盘输入状态
     *
     * @param status
     *            IMEStatus.ON 开启 IMEStatus.OFF 关闭
     * @throws SdkException
     * @throws CallServiceException
     */
    public void setIMEStatus(IMEStatus status) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // A null status is rejected here, so the action always receives ON or OFF.
            if (status == null) {
                throw new SdkException();
            }
            Action act = new SetImeStatusAction(status);
            act.execute(null);
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in setIMEStatus");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * 获取模块信息
     *
     * @return Map<组件, 组件版本信息>
     * @throws SdkException
     *             关键对象不能为空
     */
    public Map<ModuleEnum, String> getModuleInfo() throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            Action act = new GetModuleVersionAction();
            act.execute(null);
            // The result is cast to a map keyed by ModuleEnum, whose toString gives the service
            // key, such as sdk_ver for SDK_VER.
            Map<ModuleEnum, String> retObj = (Map<ModuleEnum, String>) act.getResult();
            return retObj;
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in getDeviceInfo");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @param printLangu
     *            打印的语系
     * @param printCopy
     *            打印单据的联数
     * @throws SdkException
     * @throws CallServiceException
     */
    public int printLine(LanguageTypeEnum printLangu, int printCopy) throws SdkException, CallServiceException {
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            // Runs SetLanguageAction with the print language and copy count and returns its
            // Integer result; neither argument is checked.
            Action act = new SetLanguageAction(printLangu, printCopy);
            act.execute(null);
            Integer retObj = (Integer) act.getResult();
            return retObj;
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in printLine");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

    /**
     * @brief 登陆设备服务，初始化各个控制模块
     * @param context
     *            运行上下文
     * @param params
     *            参数
     * @param appName
     *            应用名称 必须为8字节
     * @param listener
     *            服务状态回调
     * @throws SdkException
     *             关键对象不合法
     */
    public void login(Context context, Bundle params, String appName, OnCashServiceStatusListener listener) throws SdkException {
        // listener and context are checked first, and appName.length() is evaluated only when both
        // are non-null, so a null appName then throws NullPointerException rather than
        // SdkException. An accepted name is 8 alphanumeric characters, so a 7-character name
        // fails.
        if (listener == null || context == null || appName.length() != 8 || !StringUtils.isAlphanumeric(appName)) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("listener & context can not be null:").append(listener).append(", ").append(context)
                    .append(", ").append(appName);
            throw new SdkException();
        }
        // The listener is wrapped in MainThreadStatusListener so its status callbacks are posted
        // to the main thread; login is then started on the instance obtained after this init.
        DeviceServiceAction.init(context, params, appName, new MainThreadStatusListener(listener));
        DeviceServiceAction.getInstance().execute("login");
    }

    /**
     * @brief 注销设备服务，释放资源操作
     * @throws SdkException
     *             关键对象不能为空
     */
    public void logout() throws SdkException {
        // Logout is allowed only from the LOGINED state; any other state, or no instance, throws
        // SdkException.
        if (DeviceServiceAction.getInstance() != null
                && (DeviceServiceAction.getInstance() == null || DeviceServiceAction.getInstance().getState() == DeviceServiceAction.ServiceState.LOGINED)) {
            DeviceServiceAction.getInstance().execute("logout");
        } else {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("main action is ").append(DeviceServiceAction.getInstance())
                    .append(" in device logout");
            if (DeviceServiceAction.getInstance() != null) {
                errorMsg.append("main action status is ").append(DeviceServiceAction.getInstance().getState());
            }
            throw new SdkException();
        }
    }

}
