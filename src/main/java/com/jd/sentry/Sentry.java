/*
 * Process-wide static entry point that holds the application, the active SentryConfig, and the
 * debug and log-switch state. initialize(config) returns early on a null config, on a config
 * without an application, or once an earlier call has passed those checks. Otherwise it stores the
 * application and config, bootstraps the performance library, registers lifecycle monitoring and
 * obtains the startup reporter, in that order. The log-switch setters write static flags on Log.
 * They echo the new value only while Log.LOGSWITCH is on, which setIsDebug controls.
 */
package com.jd.sentry;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jd.sentry.flutter.FlutterDataReporter;
import com.jd.sentry.performance.startup.StartUpReporter;
import com.jd.sentry.platform.LifecycleMonitor;
import com.jd.sentry.util.Log;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.minterface.InitInformation;

public class Sentry {

	/**
	 * Set both by initialize and by SentryConfig.newBuilder, so it can be non-null before
	 * initialize runs.
	 */
	private static Application sApplication;
	private static FlutterDataReporter flutterDataReporter;
	private static volatile boolean hasInitilize = false;
	private static boolean hasInitLifecycle = false;
	private static boolean isDebug;
	private static InitInformation initCommonInfo;
	/**
	 * 外部配置参数
	 */
	private static SentryConfig sentryConfig;

	public static Application getApplication() {
		return sApplication;
	}

	public static FlutterDataReporter getFlutterDataReporter() {
		if (null == flutterDataReporter) {
			flutterDataReporter = new FlutterDataReporter();
		}
		return flutterDataReporter;
	}

	/**
	 * Takes the same measurement as PerformanceBootstrap.getScreenSize, but from the stored
	 * application. If no application has been stored, the null dereference is caught and an empty
	 * string is returned.
	 */
	public static String getScreen() {
		try {
			Display display = ((WindowManager) sApplication
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);

			int w = dm.widthPixels;
			int h = dm.heightPixels;
			return w + "*" + h;
		} catch (Exception e) {
		}

		return "";
	}

	public static SentryConfig getSentryConfig() {
		// Falls back to an empty config whose application and strategies are null, so its isEnable
		// checks report false.
		if (sentryConfig == null) {
			sentryConfig = SentryConfig.getDefault();
		}
		return sentryConfig;
	}

	public static boolean hasInitilize() {
		return hasInitilize;
	}

	public static void initLifecycle(Application application) {

		// A call from a background thread does nothing and leaves the flag false, so a later call
		// on the main thread can still register.
		if (!hasInitLifecycle && isMainThread()) {
			LifecycleMonitor.register(application);
			hasInitLifecycle = true;
		}
	}

	public static void initialize(Application application, String appId) {
		SentryConfig config = SentryConfig.newBuilder(application)
				.setAppId(appId).build();
		initialize(config);
	}

	public static boolean isActivityLogSwitchOpen() {
		return Log.LOGSWICTH_ACTIVITY;
	}

	public static boolean isBlockLogSwitchOpen() {
		return Log.LOGSWICTH_BLOCK;
	}

	/**
	 * 当前是否为debug模式
	 */
	public static boolean isDebug() {
		return isDebug;
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static boolean isNetworkLogSwitchOpen() {
		return Log.LOGSWICTH_NETWORK;
	}

	public static boolean isReportStrategyLogSwitchOpen() {
		return Log.LOGSWICTH_REPORT_STRATEGY;
	}

	public static boolean isSocketHookLogSwitchOpen() {
		return Log.LOGSWICTH_SOCKET;
	}

	public static boolean isStartUpLogSwitchOpen() {
		return Log.LOGSWICTH_START_UP;
	}

	public static boolean isWebviewLogSwitchOpen() {
		return Log.LOGSWICTH_WEBVIEW;
	}

	public static void setActivityLogSwitch(boolean enable) {
		Log.LOGSWICTH_ACTIVITY = enable;
		if (Log.LOGSWITCH) {
			Log.i("[Activity] 当前日志开关状态" + enable);
		}
	}

	public static void setApplication(Application application) {
		sApplication = application;
	}

	public static void setBlockLogSwitch(boolean enable) {
		Log.LOGSWICTH_BLOCK = enable;
		if (Log.LOGSWITCH) {
			Log.i("[Block] 当前日志开关状态" + enable);
		}
	}

	public static void setCurrentPageName(String pageName) {
	}

	public static void setIsDebug(boolean isDebug) {
		Sentry.isDebug = isDebug;
		// Also gates the echo messages printed by the log-switch setters.
		Log.LOGSWITCH = isDebug;
	}

	public static void setNetworkLogSwitch(boolean enable) {
		Log.LOGSWICTH_NETWORK = enable;
		if (Log.LOGSWITCH) {
			Log.i("[NetWork] 当前日志开关状态" + enable);
		}
	}

	public static void setReportStrategyLogSwitch(boolean enable) {
		Log.LOGSWICTH_REPORT_STRATEGY = enable;
		if (Log.LOGSWITCH) {
			Log.i("[ReportStrategy] 当前日志开关状态" + enable);
		}
	}

	public static void setSocketHookLogSwitch(boolean enable) {
		Log.LOGSWICTH_SOCKET = enable;
		if (Log.LOGSWITCH) {
			Log.i("[Socket] 当前日志开关状态" + enable);
		}
	}

	public static void setStartUpLogSwitch(boolean enable) {
		Log.LOGSWICTH_START_UP = enable;
		if (Log.LOGSWITCH) {
			Log.i("[StartUp] 当前日志开关状态" + enable);
		}
	}

	public static void setWebviewLogSwitch(boolean enable) {
		Log.LOGSWICTH_WEBVIEW = enable;
		if (Log.LOGSWITCH) {
			Log.i("[WebView] 当前日志开关状态" + enable);
		}
	}

	public static void updateAccountId(String account) {
		JDReportInterface.updatePin(account);
	}

	public static void initialize(SentryConfig config) {
		if (config == null) {
			return;
		}
		if (hasInitilize) {
			return;
		}
		if (config.getApplication() == null) {
			return;
		}
		// Set before the work below, so a call that throws still counts as done. Later calls
		// return early, and the exception is only logged.
		hasInitilize = true;
		Log.i("init shooter");

		try {

			Application application = config.getApplication();
			sApplication = application;
			Sentry.sentryConfig = config;

			//初始化JDPerformance
			PerformanceBootstrap.initPerformance(application, config);

			//初始化lifecycle监听
			initLifecycle(sApplication);

			StartUpReporter.getInstance();

			Log.i("finished init shooter");
		} catch (Exception e) {
			Log.e("finished init shooter with exception", e);
		}
	}
}
