/*
 * Holds the settings for performance monitoring and the strategy objects that decide which probes
 * are active. The Builder gathers values, partly in its own fields and partly in a UserProfile.
 * build() hands the Builder to the private constructor, which copies the values and also changes
 * shared state. It initializes the strategy model, sets Sentry's debug and log switch, and moves
 * recorded startup data into StartUpCache. Strategy getters create a missing strategy on first
 * use, while each isEnable check reports false for a strategy that is null.
 */
package com.jd.sentry;

import android.app.Application;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.entity.UserProfile;
import com.jd.sentry.flutter.strategy.FlutterPageStrategy;
import com.jd.sentry.flutter.strategy.FlutterStartUpStrategy;
import com.jd.sentry.performance.network.ImageContext;
import com.jd.sentry.performance.network.NetworkContext;
import com.jd.sentry.performance.network.setting.DefaultRequestIdentityResolver;
import com.jd.sentry.performance.network.setting.RequestIdentityResolver;
import com.jd.sentry.performance.startup.StartUpCache;
import com.jd.sentry.performance.startup.StartUpTimeRecorder;
import com.jd.sentry.strategy.ImageStrategy;
import com.jd.sentry.strategy.NetworkStrategy;
import com.jd.sentry.strategy.ReportStrategy;
import com.jd.sentry.strategy.StartUpStrategy;
import com.jd.sentry.strategy.WebViewStrategy;
import com.jd.sentry.util.ProcessUtil;
import com.weltetia.sdk.uuid.UUID;

import performance.jd.jdreportperformance.model.StrategyModel;

public class SentryConfig {

	public static class Builder {
		/**
		 * Builder state: the boolean options start false, and uuid and the resolver stay null
		 * unless set.
		 */
		private Application application;
		private UserProfile userProfile;
		private boolean enableLog = false;
		private boolean isDebug = false;
		private boolean isHookSocket = false;
		private String uuid;
		private boolean webViewAllowFileAccess = false;
		private boolean webViewSavePassword = false;

		private RequestIdentityResolver requestIdentityResolver;

		/**
		 * Storing the application in Sentry here makes it available before build() or initialize
		 * runs. The profile also gets a fixed SDK version string.
		 */
		private Builder(Application application) {
			Sentry.setApplication(application);
			this.application = application;
			this.userProfile = new UserProfile();
			this.userProfile.setSdkVersion("3.1.41");
		}

		/**
		 * These are private but reachable from SentryConfig's constructor, which reads the debug
		 * and log flags through them.
		 */
		private boolean isDebug() {
			return this.isDebug;
		}

		private boolean isLoggable() {
			return this.enableLog;
		}

		public Application application() {
			return this.application;
		}

		public SentryConfig build() {
			return new SentryConfig(this);
		}

		public Builder setAccountId(String accountId) {
			this.userProfile.setAccountId(accountId);
			return this;
		}

		public Builder setAccountIdConfig(UserProfile.IAccountIdCallBack callBack) {
			this.userProfile.setAccountIdCallBack(callBack);
			return this;
		}

		/**
		 * appId and accountId are the only profile values the SentryConfig constructor copies out;
		 * the other profile setters keep their values in the profile.
		 */
		public Builder setAppId(String appId) {
			this.userProfile.setAppId(appId);
			return this;
		}

		public Builder setAvailableRomSizeThreshold(int size) {
			this.userProfile.setAvailableRomSizeThreshold(size);
			return this;
		}

		public Builder setEnableLog(boolean enable) {
			this.enableLog = enable;
			return this;
		}

		public Builder setIsDebug(boolean debug) {
			this.isDebug = debug;
			return this;
		}

		public Builder setIsHookSocket(boolean isHookSocket) {
			this.isHookSocket = isHookSocket;
			return this;
		}

		public Builder setIsReportByRealTime(boolean isReport) {
			this.userProfile.setReportByRealTime(isReport);
			return this;
		}

		public Builder setMaxDBDataCount(int size) {
			this.userProfile.setMaxDBDataCount(size);
			return this;
		}

		public Builder setOnline(Boolean isOnline) {
            this.userProfile.setOnline(isOnline);
			return this;
		}

		public Builder setRequestIdentityResolver(
				RequestIdentityResolver resolver) {
			this.requestIdentityResolver = resolver;
			return this;
		}

		public Builder setUUID(String uuid) {
			this.uuid = uuid;
			return this;
		}

		public Builder setWebViewAllowFileAccess(boolean allowFileAccess) {
			this.webViewAllowFileAccess = allowFileAccess;
			return this;
		}

		public Builder setWebViewSavePassword(boolean savePassword) {
			this.webViewSavePassword = savePassword;
			return this;
		}
	}

	/**
	 * Returns a config built by the no-argument constructor: no application, no strategies, and
	 * all flags false.
	 */
	public static SentryConfig getDefault() {
		return new SentryConfig();
	}

	public static Builder newBuilder(Application application) {
		return new Builder(application);
	}

	private Application application;
	private ReportStrategy networkStrategy;
	private ReportStrategy webviewStrategy;
	private ReportStrategy activityStrategy;
	private ReportStrategy appForegroundStrategy;

	private ReportStrategy blockDetectStrategy;
	private ReportStrategy startUpStrategy;
	private FlutterStartUpStrategy flutterStartUpStrategy;
	private FlutterPageStrategy flutterPageStrategy;
	private String appid;
	private String pin;
	private String uuid;
	private boolean isDebug;
	private boolean isLoggable;

	private boolean isMainProcess;

	private boolean isHookSocket;
	private RequestIdentityResolver requestIdentityResolver;
	private ReportStrategy imageStrategy;

	private boolean isInitialized = false;

	/**
	 * 私有构造函数
	 */
	private SentryConfig() {
	}

	private SentryConfig(Builder builder) {
		application = builder.application();
        StrategyModel.getInstance().initStrategy();
		// Computed once per config from the application's process.
		isMainProcess = ProcessUtil.isMainProcess(application);
		this.isHookSocket = builder.isHookSocket;
		this.appid = builder.userProfile.getAppId();
		this.pin = builder.userProfile.getAccountId();
		// May be null; getUuid fills it in lazily.
		this.uuid = builder.uuid;
		this.isDebug = builder.isDebug();
		this.isLoggable = builder.isLoggable();
		// Changes global debug state on every build, even if the config never reaches
		// Sentry.initialize.
		Sentry.setIsDebug(builder.isDebug());
		this.networkStrategy = new NetworkStrategy(application);
		// Only this eager path passes the file-access and save-password flags; the lazy fallback
		// in getWebviewStrategy uses the one-argument constructor.
		this.webviewStrategy = new WebViewStrategy(application, builder.webViewAllowFileAccess, builder.webViewSavePassword);
		this.requestIdentityResolver = builder.requestIdentityResolver;
		// Moves the data recorded so far into StartUpCache before clearing the recorder, so these
		// two calls must stay in this order.
		StartUpCache.cachedData = StartUpTimeRecorder.getInstance().getRecordedData();
		StartUpTimeRecorder.getInstance().clearRecordedData();
		this.startUpStrategy = new StartUpStrategy(application);
		this.flutterStartUpStrategy = new FlutterStartUpStrategy(application);
		this.flutterPageStrategy = new FlutterPageStrategy(application);
		this.isInitialized = true;
	}

	public String getAppid() {
		return this.appid;
	}

	public Application getApplication() {
		return application;
	}

	public FlutterPageStrategy getFlutterPageStrategy() {
		return this.flutterPageStrategy;
	}

	public FlutterStartUpStrategy getFlutterStartUpStrategy() {
		return this.flutterStartUpStrategy;
	}

	public ImageContext getImageContext() {
		// The cast holds because this class only ever assigns an ImageStrategy to imageStrategy.
		ImageStrategy imageStrategy = (ImageStrategy) this.getImageStrategy();
		return imageStrategy.getContext();
	}

	public ReportStrategy getImageStrategy() {
		if (this.imageStrategy == null) {
			this.imageStrategy = new ImageStrategy(application);
		}
		return this.imageStrategy;
	}

	public NetworkContext getNetWorkContext() {
		// The cast holds for the same reason: networkStrategy is only ever assigned
		// NetworkStrategy instances.
		NetworkStrategy netWorkStrategy = (NetworkStrategy) this.getNetworkStrategy();
		return netWorkStrategy.getContext();
	}

	public ReportStrategy getNetworkStrategy() {
		if (this.networkStrategy == null) {
			this.networkStrategy = new NetworkStrategy(application);
		}
		return this.networkStrategy;
	}

	public String getPin() {
		return this.pin;
	}

	public RequestIdentityResolver getRequestIdentityResolver() {
		// Falls back to DefaultRequestIdentityResolver when the builder set none, and keeps it for
		// later calls.
		if (this.requestIdentityResolver == null) {
			this.requestIdentityResolver = new DefaultRequestIdentityResolver();
		}
		return this.requestIdentityResolver;
	}

	public WebViewStrategy getSentryWebViewStrategy() {
		WebViewStrategy webviewStrategy = (WebViewStrategy) this.getWebviewStrategy();
		return webviewStrategy;
	}

	/**
	 * Already non-null after construction from a builder; the fallback matters for a config from
	 * getDefault.
	 */
	public ReportStrategy getStartUpStratety() {
		if (this.startUpStrategy == null) {
			this.startUpStrategy = new StartUpStrategy(application);
		}
		return this.startUpStrategy;
	}

	public String getUuid() {
		// A null or empty value triggers a synchronous read of the device id. The result is stored
		// so later calls reuse it, but an empty result is read again next time.
		if (TextUtils.isEmpty(this.uuid)) {
			this.uuid = UUID.readDeviceUUIDBySync(application);
		}
		return this.uuid;
	}

	public ReportStrategy getWebviewStrategy() {
		if (this.webviewStrategy == null) {
			this.webviewStrategy = new WebViewStrategy(application);
		}
		return this.webviewStrategy;
	}

	public boolean isDebug() {
		return isDebug;
	}

	/**
	 * A strategy that was never created counts as disabled; the other isEnable checks below follow
	 * the same rule.
	 */
	public boolean isEnableActivityInstrument() {
		return this.activityStrategy == null ? false : this.activityStrategy
				.isEnable();
	}

	public boolean isEnableAppForegroud() {
		return this.appForegroundStrategy == null ? false
				: this.appForegroundStrategy.isEnable();
	}

	public boolean isEnableBlockDetect() {
		return this.blockDetectStrategy == null ? false : this.blockDetectStrategy
				.isEnable();
	}

	public boolean isEnableFlutterStartup() {
		return this.flutterStartUpStrategy == null ? false
				: this.flutterStartUpStrategy.isEnable();
	}

	/**
	 * Reports true only after getImageStrategy or getImageContext has created the strategy lazily.
	 */
	public boolean isEnableImageInstrument() {
		return this.imageStrategy == null ? false : this.imageStrategy
				.isEnable();
	}

	public boolean isEnableNetworkInstrument() {
		return this.networkStrategy == null ? false : this.networkStrategy
				.isEnable();
	}

	public boolean isEnableStartUpTime() {
		return this.startUpStrategy == null ? false : this.startUpStrategy
				.isEnable();
	}

	public boolean isEnableWebViewInstrument() {
		return this.webviewStrategy == null ? false : this.webviewStrategy
				.isEnable();
	}

	public boolean isHookSocket() {
		return this.isHookSocket;
	}

	public boolean isLoggable() {
		return isLoggable;
	}

	public boolean isMainProcess() {
		return this.isMainProcess;
	}
}
