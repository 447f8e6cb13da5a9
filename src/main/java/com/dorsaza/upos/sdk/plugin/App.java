/*
 * Implements the app-level plugin: execute sends each action name to a method for login or logout
 * with the base system service, terminal and device information, the clock, the input method, the
 * language, device authentication or the cash box. Methods return a result at once, with inner
 * code 0 for success, 1 for failure, 2 for bad parameters, 4 for SDK exceptions, 5 for
 * service-call exceptions and 8 for unknown actions. start and openCashBox also complete later:
 * each registers the caller's callback context under a listener object. That listener then looks
 * up the context, removes it and sends a two-element array made of an error object and a data
 * object.
 */
package com.dorsaza.upos.sdk.plugin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.dorsaza.upos.sdk.action.cashbox.OnCashBoxListenerImpl;
import com.dorsaza.upos.sdk.cashbox.CashBoxManange;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.sdk.system.IMEStatus;
import com.dorsaza.upos.sdk.system.LanguageTypeEnum;
import com.dorsaza.upos.sdk.system.ModuleEnum;
import com.dorsaza.upos.sdk.system.OnMixPayResultListenerWrapper;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>
 * 应用语言设置和应用系统相关插件，包括应用的启动、关闭，设备相关信息获取、验证等
 */
public class App extends HermesPluginEntry {

	/**
	 * Also serves as the key under which start registers the login callback context; onStatus
	 * looks the context up with this same instance.
	 */
	public EmvInitStatusListener pinListener = new EmvInitStatusListener();
	/**
	 * Set to true when login is requested, and to false at the start of stop, even if stop then
	 * fails.
	 */
	public boolean running = false;
	/**
	 * Wraps the cash box remote callback and is also the key for the callback context that
	 * openCashBox registers.
	 */
	public OnCashBoxListenerImpl cashBoxListener = new OnCashBoxListenerImpl(
			new CashBoxListener.Stub() {

				@Override
				public void onOpenResult(int retCode) throws RemoteException {


					StringBuilder _sb = new StringBuilder();
					_sb.append("open cashBox retCode=").append(retCode);
					// Only a zero return code sends a callback; for other codes the registered
					// context stays in place and the caller receives nothing.
					if (retCode == 0) {

						JSONArray args = new JSONArray();
						HermesCallbackContext _callback = getCallback(cashBoxListener);
						JSONObject resultF = null;
						JSONObject dataF = null;

						if (retCode == 0) {

							dataF = new JSONObject();
							try {

								dataF.put("retCode", retCode);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {

							resultF = createResultJson(1, "login failed");
						}

						// The callback array has two elements: an error object or null, followed
						// by a data object such as {"retCode":0}.
						args.put(resultF);
						args.put(dataF);
						// The context is removed before sending so that a later result cannot
						// reuse it.
						removeCallback(cashBoxListener);
						_callback.sendCallback(args);
					}
				}
			});

	
	public OnMixPayResultListenerWrapper mixPayListener = new OnMixPayResultListenerWrapper() {

		@Override
		public void onMixPayResult(int retCode, Bundle bundle) {

			StringBuilder _sb = new StringBuilder();
			_sb.append("mix channel Pay retCode=").append(retCode);
		}
	};

	public App() {
		super("20e1b6eb8c9aadd6e657eda4fafaaada", "app", "0.1.0");

	}

	@Override
	public HermesPluginResult execute(String service, final String action, JSONArray args,
			HermesCallbackContext callbackContext) {
		HermesPluginResult result = null;
		
		if(action.equals("start")) {
			result = this.start(args, callbackContext);
		} else if(action.equals("stop")) {
			result = this.stop(args, callbackContext);
		} else if(action.equals("getTerminalInfo")) {
			result = this.getTerminalInfo(args, callbackContext);
		} else if(action.equals("exit")) {
			result = this.exit(args, callbackContext);
		} else if(action.equals("setDateTime")){
			result = this.setDateTime(args, callbackContext);
		} else if(action.equals("showKeyBoard")){
			result = this.showKeyBoard(args, callbackContext);
		} else if(action.equals("authDevice")) {
			result = this.authDevice(args, callbackContext);
		} else if(action.equals("openCashBox")) {
			result = this.openCashBox(args, callbackContext);
		} else if ("SetLanguageType".equals(action)) {
            result = this.setLanguageType(args);
        } else if ("getDevDetail".equals(action)) {
			result = this.getDevDetail(callbackContext);
		} else {
			result = new HermesPluginResult();
			result.setInnerCode(8);
			result.setMessage("Command not support");
		}

		return result;
	}

	/**
	 * 获取设备详细信息，包含基本信息及额外属性
	 * @param callbackContext
	 * @return result
	 */
	public final HermesPluginResult getDevDetail(HermesCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		//默认返回错误结果
		result.setInnerCode(1);
		try {
			// A null or empty device object leaves inner code 1; otherwise the whole object
			// becomes the result data.
			JSONObject devDetailObject = BaseSystemManager.getInstance().getDeviceJsonInfo();
			if (devDetailObject == null || devDetailObject.length() <= 0) {
				result.setInnerCode(1);
				result.setMessage("Fail");
			} else {
				result.setInnerCode(0);
				result.setData(devDetailObject);
			}
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	/**
	 * 设置语言类型
	 * @param args 参数列表
	 * @return result
	 */
	public final HermesPluginResult setLanguageType(JSONArray args) {
		HermesPluginResult result = new HermesPluginResult();

		if (args == null) {
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}

		try {
			// The first argument is an integer language code mapped by toLanguageType, so unknown
			// codes fall back to simplified Chinese instead of failing.
			int lang = args.getInt(0);
			LanguageTypeEnum langEnum = toLanguageType(lang);
			int r= BaseSystemManager.getInstance().printLine(langEnum, 0);
			if (r == 0) {
				result.setInnerCode(0);
				result.setMessage("Success");
			} else {
				// A non-zero return from printLine becomes the inner code itself, so it can
				// coincide with the plugin's own codes.
				result.setInnerCode(r);
				result.setMessage("Fail");
			}
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		} catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Fail");
		}

		return result;
	}

	/**
	 * 应用基础服务的签到
	 * @param args 参数列表
	 * @param callbackContext 回调列表
	 * @return result
	 */
	public final HermesPluginResult start(JSONArray args, HermesCallbackContext callbackContext) {

		HermesPluginResult result = new HermesPluginResult();

		String callbackId = null;
		
		try {

			// The callback id is read with optString, so a missing first element gives an empty
			// string instead of a JSONException. The second element must be an object holding a
			// businessId string.
			callbackId = args.optString(0);
			JSONObject params = args.getJSONObject(1);
			Gson gson = new Gson();
			int workMode = 0;
			// workMode stays 0 unless the Gson serialization of the argument array contains the
			// text workMode. In that case the third element is read as an int, and a non-integer
			// there becomes a bad-param error.
			if (gson.toJson(args).contains("workMode")) {
				workMode = args.getInt(2);
			} 

			String businessId = params.getString("businessId");
			
			//启动系统服务
			BaseSystemManager manager = BaseSystemManager.getInstance();

			Activity act = callbackContext.getActivity();

			Bundle bundle =new Bundle();
            bundle.putInt("workMode", workMode);
			// The context is registered under pinListener before login is requested, so onStatus
			// can find it whenever the status arrives.
			callbackContext.setCallbackId(callbackId);
			this.putCallback(pinListener, callbackContext);
			running = true;
			manager.login(act, bundle, businessId, pinListener);
			
			// Success here only means that login was requested; the outcome reaches the script
			// later through EmvInitStatusListener.
			result.setInnerCode(0);
			result.setMessage("Success");
			
		} catch (JSONException e) {

			result.setInnerCode(2);
			result.setMessage("Bad param");


			if(callbackId != null) {
				sendErrorWithCallbackId(callbackContext, callbackId, 2, "Bad param");
			}
			
		} catch (SdkException e) {

			result.setInnerCode(4);
			result.setMessage("Sdk Exception");

			sendErrorWithCallbackId(callbackContext, callbackId, 4, "Sdk Exception");
		}
		
		return result;
		
	}

    /**
     * 解析语言类型，转化为LanguageTypeEnum
     * @param lang 语言类型
     * @return 语言类型
     */
	public final LanguageTypeEnum toLanguageType(int lang) {
        LanguageTypeEnum enumLang;
		// Example: 1 maps to traditional Chinese, while 0, 7 and -1 all map to simplified Chinese.
		switch (lang) {
			case 0:
				enumLang = LanguageTypeEnum.SIMPLIFIED_CHINESE;
				break;
			case 1:
                enumLang = LanguageTypeEnum.TRADITIONAL_CHINESE;
				break;
			default:
			    enumLang = LanguageTypeEnum.SIMPLIFIED_CHINESE;
				break;
		}
		return enumLang;
    }

    /**
     * Logs out of the base system service, then sends the callback named by the first argument a
     * single-element array holding null. A missing callback id gives code 2 without logging out.
     */
    public final HermesPluginResult stop(JSONArray args, HermesCallbackContext callbackContext) {
		
		HermesPluginResult result = new HermesPluginResult();
		running = false;
		String callbackId = null;
		try {

			callbackId = args.getString(0);
			//停止系统服务
			BaseSystemManager.getInstance().logout();
			
			JSONArray datas = new JSONArray();
			datas.put(null);
			callbackContext.setCallbackId(callbackId);
			callbackContext.sendCallback(datas);
			
			result.setInnerCode(0);
			result.setMessage("Success");
			
		} catch (JSONException e) {

			result.setInnerCode(2);
			result.setMessage("Bad param");
			
		} catch (SdkException e) {

			if (callbackId != null) {

				sendErrorWithCallbackId(callbackContext, callbackId, 4, "Sdk Exception");
			}

			result.setInnerCode(4);
			result.setMessage("Sdk Exception");

		}
		
		return result;
	}

    /**
     * Builds a JSON object from the module info map: the seven base keys are written
     * unconditionally, and the optional capability keys only when the map contains them.
     */
    public final HermesPluginResult getTerminalInfo(JSONArray args, HermesCallbackContext callbackContext) {
		
		HermesPluginResult result = new HermesPluginResult();
		result.setInnerCode(1);
		
		JSONObject infos;
		try {

			BaseSystemManager manager = BaseSystemManager.getInstance();
			Map<ModuleEnum, String> sysinfo = manager.getModuleInfo();

			infos = new JSONObject();

			infos.put("model", sysinfo.get(ModuleEnum.MODEL));
			infos.put("osVersion", sysinfo.get(ModuleEnum.OS_VER));

			infos.put("sn", sysinfo.get(ModuleEnum.SN));
			infos.put("vendor", sysinfo.get(ModuleEnum.VENDOR));
			infos.put("serviceVersion", sysinfo.get(ModuleEnum.SERVICE_VER));
			infos.put("sdkVersion", sysinfo.get(ModuleEnum.SDK_VER));
			infos.put("isCommonSign", sysinfo.get(ModuleEnum.IS_COMM_SIG));
			if (sysinfo.containsKey(ModuleEnum.COMMON)) {
				infos.put("common", sysinfo.get(ModuleEnum.COMMON));
			}
			if (sysinfo.containsKey(ModuleEnum.TID_SN)) {
				infos.put("tidSn", sysinfo.get(ModuleEnum.TID_SN));
			}
			if (sysinfo.containsKey(ModuleEnum.CHN_CRYPT_ALG)) {
				infos.put("isSupportChnCryptAlg", sysinfo.get(ModuleEnum.CHN_CRYPT_ALG));
			}

            if (sysinfo.containsKey(ModuleEnum.IS_SUPPORT_SCRIPT_PRINT)) {
                infos.put("isSupportScriptPrint", sysinfo.get(ModuleEnum.IS_SUPPORT_SCRIPT_PRINT));
            }

            if (sysinfo.containsKey(ModuleEnum.IS_SUPPORT_RF_SPEEDUP)) {
                infos.put("isSupportRfSpeedup", sysinfo.get(ModuleEnum.IS_SUPPORT_RF_SPEEDUP));
            }

            if (sysinfo.containsKey(ModuleEnum.IS_SUPPORT_SCAN_OPTIMIZE)) {
                infos.put("isSupportScanOptimize", sysinfo.get(ModuleEnum.IS_SUPPORT_SCAN_OPTIMIZE));
            }

            if (sysinfo.containsKey(ModuleEnum.IS_SUPPORT_WIFIPROBE)) {
                infos.put("isSupportWifiprobe", sysinfo.get(ModuleEnum.IS_SUPPORT_WIFIPROBE));
            }
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
			return result;
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
			return result;
		} catch (JSONException e) {
			result.setInnerCode(1);
			result.setMessage("Json exception");
			return result;
		}

		// App name and version are optional; failures here do not fail the request
		try {
			Activity act = callbackContext.getActivity();
			PackageManager packageManager = act.getPackageManager();
			final String packageName = act.getPackageName();
			
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			String appName = (String) packageManager.getApplicationLabel(applicationInfo);
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			String appVersion = packageInfo.versionName;
			infos.put("appName", appName);
			infos.put("appVer", appVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reaching this point means the module query succeeded, so code 0 is returned even when
		// the app name and version are missing.
		result.setInnerCode(0);
		result.setData(infos);

		return result;
	}

    /**
     * Only resets the callback context and reports success; it does not log out or finish the
     * activity.
     */
    public final HermesPluginResult exit(JSONArray args, HermesCallbackContext callbackContext) {
		
		HermesPluginResult result = new HermesPluginResult();
		callbackContext.reset();
		result.setInnerCode(0);
		result.setMessage("Success");
		return result;
	}

    public final HermesPluginResult setDateTime(JSONArray args, HermesCallbackContext callbackContext) {
		
		HermesPluginResult result = new HermesPluginResult();
		
		String timeDate = null;
		try {
			
			timeDate = args.getString(0);
		} catch (JSONException e) {
			
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}
		
		try {
			
			// The first argument is passed to setSystemClock as text; its format is interpreted
			// there, not here.
			BaseSystemManager.getInstance().setSystemClock(timeDate);
			result.setInnerCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}
		
		return result;
	}

    public final HermesPluginResult showKeyBoard(JSONArray args, HermesCallbackContext callbackContext) {
		
		HermesPluginResult result = new HermesPluginResult();
		
		boolean show = false;
		try {
			
			show = args.getBoolean(0);
		} catch (JSONException e) {
			
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}
		
		// getBoolean also accepts the strings "true" and "false" in any letter case; any other
		// value gives a bad-param error.
		IMEStatus status = show ? IMEStatus.ON : IMEStatus.OFF;
		
		try {
			
			BaseSystemManager.getInstance().setIMEStatus(status);
			result.setInnerCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}
		
		return result;
	}

    /**
     * Asks the system service for device data for the nonce in the first argument and returns only
     * the AUTHDATA entry of the resulting map; a null map gives code 1.
     */
    public final HermesPluginResult authDevice(JSONArray args, HermesCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		
		String nonce = null;
	
		try {
			
			nonce = args.getString(0);
		} catch (JSONException e) {
			
			result.setInnerCode(2);
			result.setMessage("Bad param");
			return result;
		}
		
		try {
			
			Map<String, String> data = BaseSystemManager.getInstance().getDeviceInfo(nonce);
			if(data == null) {
				
				result.setInnerCode(1);
				result.setMessage("Fail");
			} else {
				
				JSONObject jsondata = new JSONObject();
				
	
				try {
					// If the map has no AUTHDATA entry, putting null removes the key, so the
					// result is an empty object with code 0.
					jsondata.put("AUTHDATA", data.get("AUTHDATA"));
					result.setInnerCode(0);
					result.setData(jsondata);
					result.setMessage("Success");
				} catch (JSONException e) {
					e.printStackTrace();
					result.setInnerCode(1);
					result.setMessage("Fail");
				}
				
			}
			
		} catch (SdkException e) {
			result.setInnerCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setInnerCode(5);
			result.setMessage("Call Service Exception");
		}
		
		return result;
	}

    /**
     * Returns as soon as the open request is issued: code 0 means the request was sent, and the
     * open result arrives through cashBoxListener.
     */
    public final HermesPluginResult openCashBox(JSONArray args, HermesCallbackContext callbackContext) {
		
		HermesPluginResult result = new HermesPluginResult();
		
		String callbackId = null;
		int innerCode = 0;
		String msg = "Success";
		try {
			callbackId = args.getString(0);
			// The context is registered before the request so the listener can fetch it when
			// onOpenResult fires.
			this.putCallback(cashBoxListener, callbackContext);
			callbackContext.setCallbackId(callbackId);
			CashBoxManange cashBoxInstance = new CashBoxManange();
			cashBoxInstance.openCashBox(cashBoxListener);
		} catch (SdkException e) {
			e.printStackTrace();
			innerCode = 4;
			msg = "Sdk Exception";
		} catch (CallServiceException e) {
			e.printStackTrace();
			innerCode = 5;
			msg = "Call Service Exception";
		} catch (JSONException e) {
			e.printStackTrace();
			innerCode = 2;
			msg = "Bad param";
		}
		result.setInnerCode(innerCode);
		result.setMessage(msg);
		
		return result;
		
	}

    /**
     * Turns the login status into the callback for start: 0 sends data with isEmvInitialized true,
     * 2 sends it false, 1 sends an error object with code 1, and any other value sends two nulls.
     */
    public class EmvInitStatusListener implements OnCashServiceStatusListener {

		@Override
		public void onStatus(int status) {

			HermesCallbackContext callbackContext = getCallback(this);
			// The context is removed on the first status so the callback fires once; when no
			// context is found, the method returns early.
			removeCallback(this);

			if (callbackContext == null) {
				return;
			}
			try {
				JSONArray args = new JSONArray();
				JSONObject data = null;
				JSONObject result = null;
				if (status == 0) {
					data = new JSONObject();
					data.put("isEmvInitialized", true);
				} else if (status == 1) {
					result = createResultJson(1, "login failed");
				} else if (status == 2) {
					data = new JSONObject();
					data.put("isEmvInitialized", false);
				}
				args.put(result);
				args.put(data);
				callbackContext.sendCallback(args);
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

	}

}
