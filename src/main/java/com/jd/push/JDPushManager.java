/*
 * Sets up the push SDK and fans each public call out to the loaded push channels. init stores the
 * config and callback, then on the single-thread pool fills a missing appId or appSecret from the
 * manifest. In the main process it also registers the network receiver and, if push is enabled,
 * calls register once. Channels are loaded lazily: at most one vendor channel, chosen by ROM
 * checks and created through reflection, followed by ServiceChannel. Pin, badge and notification
 * calls loop over that list, and tokens are read back from PushSPUtil.
 */
package com.jd.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.push.localservice.ServiceChannel;
import com.jd.push.register.OpenMessageReporter;
import com.jd.push.register.DeviceTokenRegister;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.ILog;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.ProcessUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.RomUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.jd.push.lib.JDPushNetReceiver;
import com.jd.push.lib.ActivityForegroundTracker;
import com.weltetia.jdpush_new.connect.LongConnStateCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 进行PushSDK的设置和初始化
 */
public class JDPushManager {
	public static final String TAG = "JDPushManager";
	/**
	 * Set by init to the wall-clock time at which initialization started.
	 */
	public static long initTime;
	/**
	 * Starts as true and is only overwritten on the worker thread that init starts, so code
	 * reading it right after init may still see true.
	 */
	public static boolean isMainProc = true;
	/**
	 * Set at the start of init and reset only if that synchronous part throws; pin calls return
	 * early while it is false.
	 */
	static boolean initializedSdk;
	/**
	 * Makes register run once per process; it is set before the channel setup is queued.
	 */
	static boolean registered;
	private static JDPushConfig config;
	/**
	 * Volatile so that the double-checked locking in getChannels publishes the fully built list.
	 */
	private static volatile ArrayList<PushChannel> channels;
	private static JDPushCallback callback;
	/**
	 * Filled as a side effect of loadChannels and stays null when no vendor channel applies or
	 * loading one fails.
	 */
	private static PushChannel romChannel;
	private static PushChannel jdChannel;
	/**
	 * Stored by getLongConnState just before a ping is sent; each call replaces the previous
	 * callback.
	 */
	public static LongConnStateCallback longConnStateCallback;


	/**
	 * 此接口用于绑定用户登录的pin
	 *
	 * @param context 上下文
	 * @param pin     用户登录的唯一id
	 */
	public static void bindPin(Context context, String pin) {
		// Before init this returns silently, so a pin passed earlier is neither saved nor sent.
		if (!initializedSdk) {
			return;
		}
		if (TextUtils.isEmpty(pin)) {
			LogUtils.getInstance().e(TAG, "error: pin is empty. Tip: use unBindPin() when logout.");
			return;
		}
		//保存最新的绑定pin
		PushSPUtil.savePin(context, pin);
		// The pin is saved before the fan-out, so JDPushManagerInner.syncPin reads this latest
		// value for every channel.
		ArrayList<PushChannel> pushChannels = getChannels();
		for (PushChannel channel : pushChannels) {
			channel.bindPin(context, pin);
		}
	}

	/**
	 * No init check here, so calling this may be what first loads the channels.
	 */
	public static void clearBadge(Context context) {
		ArrayList<PushChannel> pushChannels = getChannels();
		for (PushChannel channel : pushChannels) {
			channel.clearBadge(context);
		}
	}

	/**
	 * 删除所有通知
	 *
	 * @param context 上下文
	 */
	public static void clearNotification(Context context) {
		ArrayList<PushChannel> pushChannels = getChannels();
		for (PushChannel channel : pushChannels) {
			channel.clearNotifications(context);
		}
	}

	/**
	 * 获取所有渠道的dt
	 *
	 * @param context 上下文
	 * @return 返回自有通道的dt和厂商通道的dt的集合
	 */
	public static synchronized String getAllTokens(Context context) {
		StringBuilder builder = new StringBuilder();

		// The own-channel token always comes first and the vendor token is appended only when
		// non-empty; for example "abc" and "xyz" give "abc,xyz", and "abc" alone gives "abc".
		String dt = CommonUtil.getJdChannelDt(context);
		builder.append(dt);

		// The vendor token is stored under the key that RomUtil.getDevice returns, not under a
		// channel id.
		String romDt = PushSPUtil.getToken(context, RomUtil.getDevice());
		if (!TextUtils.isEmpty(romDt)) {
			builder.append(",").append(romDt);
		}

		return builder.toString();
	}

	/**
	 * 通过此值获取推送调起的回调
	 *
	 * @return 推送调起的回调
	 */
	public static JDPushCallback getCallback() {
		return callback;
	}

	/**
	 * 通过渠道id 获取渠道实例对象
	 */
	public static PushChannel getChannel(int channelId) {
		// A linear scan of at most two entries; an unknown id throws, which
		// JDPushManagerInner.onDtReceived catches.
		final ArrayList<PushChannel> channels = getChannels();
		for (PushChannel channel : channels) {
			if (channel.getChannelId() == channelId) {
				return channel;
			}
		}
		throw new IllegalArgumentException("channel " + channelId + " not registered");
	}

	/**
	 * 获取列表内包含的全部渠道
	 *
	 * @return 渠道列表
	 */
	public static ArrayList<PushChannel> getChannels() {
		// Double-checked locking on PushChannel.class, so concurrent first callers build the list
		// only once.
		if (channels == null) {
			synchronized (PushChannel.class) {
				if (channels == null) {
					channels = loadChannels();
				}
			}
		}

		return channels;
	}

	/**
	 * 获取内部配置
	 *
	 * @return 内部配置
	 */
	public static JDPushConfig getConfig() {
		return config;
	}

	/**
	 * 获取渠道列表中第一个渠道的设备token
	 */
	public static String getDeviceToken(Context context) {
		try {
			// Index 0 is the vendor channel when one was loaded, otherwise ServiceChannel; any
			// exception is logged and yields "".
			return PushSPUtil.getToken(context, getChannels().get(0).getChannelId());
		} catch (Exception e) {
			LogUtils.getInstance().e(TAG, e);
			return "";
		}
	}

	/**
	 * 调用此方法获取指定渠道的设备token
	 *
	 * @param context       上下文
	 * @param jdPushChannel 渠道标识
	 * @return device token
	 */
	public static String getDeviceToken(Context context, int jdPushChannel) {
		return PushSPUtil.getToken(context, jdPushChannel);
	}

	/**
	 * 自有通道，这个通道都可用
	 *
	 * @return 自有通道
	 */
	public static PushChannel getJDChannel() {
		// Calling getChannels forces loadChannels, which is what assigns jdChannel.
		getChannels();
		return jdChannel;
	}

	/**
	 * 获取自有通道dt
	 *
	 * @param context 上下文
	 * @return 自有通道dt
	 */
	public static String getJdChannelDeviceToken(Context context) {
		return CommonUtil.getJdChannelDt(context);
	}

	/**
	 * 检查长连接状态
	 *
	 * @param context                上下文
	 * @param longConnStateCallback 回调
	 */
	public static void getLongConnState(Context context, LongConnStateCallback longConnStateCallback) {
		LogUtils.getInstance().e(TAG, "check long conn state");
		// Stored in the static field before the ping is sent.
		JDPushManager.longConnStateCallback = longConnStateCallback;
		ServiceChannel.sendPing();
	}

	/**
	 * 调用此方法获取已注册到服务器的指定渠道的设备token
	 *
	 * @param context       上下文
	 * @param jdPushChannel 渠道标识
	 * @return 已注册到服务器的指定渠道的设备token
	 */
	public static String getRegisteredDeviceToken(Context context, int jdPushChannel) {
		return PushSPUtil.getRegisteredDt(context, jdPushChannel);
	}

	/**
	 * 厂商通道
	 *
	 * @return 厂商通道
	 */
	public static PushChannel getRomChannel() {
		// Forces channel loading first; the result is still null on devices without a supported
		// vendor channel.
		getChannels();
		return romChannel;
	}

	/**
	 * 此接口用于设置push配置信息
	 *
	 * @param _config   基础的配置信息
	 * @param _callback 推送回调
	 */
	public static synchronized void init(JDPushConfig _config, JDPushCallback _callback) {
		try {
			// A second call is logged and ignored, even if the first call's background setup later
			// stopped early.
			if (initializedSdk) {
				LogUtils.getInstance().e(TAG, "已初始化过pushSDK");
				return;
			}

			// Flag and config are set before any work, so other callers see the SDK as initialized
			// as soon as this method returns.
			initializedSdk = true;
			config = _config;
			callback = _callback;

			initTime = System.currentTimeMillis();

			// Done on the calling thread, before the background part is queued.
			_config.getApplication().registerActivityLifecycleCallbacks(new ActivityForegroundTracker());

			SingleThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// An appId of 0 means none was passed in, so the manifest value is parsed as
					// an int.
					if (getConfig().getAppId() == 0) {
						String id = CommonUtil.getAppID(getConfig().getApplication());
						if (TextUtils.isEmpty(id)) {
							LogUtils.getInstance().e(TAG, "please set appId in manifest or init method");
							// Returning here leaves initializedSdk true but never calls register.
							return;
						}

						getConfig().appId = Integer.parseInt(id);
					}

					if (TextUtils.isEmpty(getConfig().getAppSecret())) {
						String secret = CommonUtil.getAppSecret(getConfig().getApplication());
						if (TextUtils.isEmpty(secret)) {
							LogUtils.getInstance().e(TAG, "please set appSecret in manifest or init method");
							return;
						}

						getConfig().appSecret = secret;
					}

					// The process check runs on the worker thread, so the receiver and
					// registration happen only in the main process.
					isMainProc = ProcessUtil.isMainProcess();
					if (isMainProc) {
						LogUtils.getInstance().i(TAG, "is main process");
						JDPushNetReceiver.register(_config.getApplication());
						if (_config.isEnablePush()) {
							LogUtils.getInstance().e(TAG, "is enable push");
							// register is reached only when push is enabled in the config;
							// otherwise the step is just logged.
							JDPushManager.register();
							return;
						}
						LogUtils.getInstance().e(TAG, "未启用推送");
					}
				}
			});


		} catch (Throwable e) {
			// Resetting the flag lets a later init retry; this catch covers only the synchronous
			// part, not the queued Runnable.
			initializedSdk = false;
			LogUtils.getInstance().e(TAG, new StringBuilder("push初始化出错").append(Log.getStackTraceString(e)).toString());
		}
	}

	public static boolean isInitializedSdk() {
		return initializedSdk;
	}

	/**
	 * 判断某些手机系统是否支持厂商推送
	 *
	 * @return true, 支持厂商推送
	 */
	public static boolean isSupportRomPush() {
		return RomUtil.isSupportRomPush();
	}

	/**
	 * 利用反射加载类，失败的情况很多
	 */
	private static PushChannel loadChannel(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		// Class.forName throws ClassNotFoundException when the vendor module is absent, and
		// newInstance needs an accessible no-arg constructor.
		long start = System.currentTimeMillis();
		try {
			//noinspection unchecked
			Class<? extends PushChannel> clazz = (Class<? extends PushChannel>) Class.forName(className);
			// The earlier cast is unchecked, so this check turns a wrong class into an immediate
			// IllegalArgumentException.
			if (!PushChannel.class.isAssignableFrom(clazz)) {
				throw new IllegalArgumentException(className + " is not sub class of " + PushChannel.class.getName());
			}
			return clazz.newInstance();
		} finally {
			LogUtils.getInstance().v(TAG, "reflect cost time " + (System.currentTimeMillis() - start) + " ms");
		}
	}

	/**
	 * 加载厂商通道和自有通道
	 *
	 * @return 渠道的集合
	 */
	private static ArrayList<PushChannel> loadChannels() {
		// The checks run in a fixed order and the first match wins, so a ROM passing two checks
		// gets the earlier channel.
		ArrayList<PushChannel> channels = new ArrayList<>(2);
		try {
			if (RomUtil.isSupportEMUIPushV3()) {
				LogUtils.getInstance().e(TAG, "华为通道...");
				romChannel = loadChannel("com.jd.push.emui.v2.HmsChannel");
			} else if (RomUtil.isSupportMIUIPushV3()) {
				LogUtils.getInstance().e(TAG, "小米通道...");
				romChannel = loadChannel("com.jd.push.miui.MiuiChannel");
			} else if (RomUtil.isSupportFlymePushV3()) {
				LogUtils.getInstance().e(TAG, "魅族通道...");
				romChannel = loadChannel("com.jd.push.flyme.FlymeChannel");
			} else if (RomUtil.isSupportVIVOPushV3()) {
				LogUtils.getInstance().e(TAG, "VIVO通道...");
				romChannel = loadChannel("com.jd.push.vivo.VivoChannel");
			} else if (RomUtil.isSupportOppoPushV3()) {
				LogUtils.getInstance().e(TAG, "OPPO通道...");
				romChannel = loadChannel("com.jd.push.oppo.OppoChannel");
			} else {
				LogUtils.getInstance().e(TAG, "无厂商通道");
			}

			if (romChannel != null) {
				channels.add(romChannel);
			}

		} catch (Exception e) {
			// Any loading failure is reported to RegisterStatusManager; the list then continues
			// without a vendor channel.
			LogUtils.getInstance().e(TAG, "加载厂商通道失败" + e);
			RegisterStatusManager.getInstance().onRomChannelException(e);
		}

		// ServiceChannel is appended last in every case, so the list holds one or two channels.
		jdChannel = new ServiceChannel();
		channels.add(jdChannel);

		return channels;
	}

	/**
	 * push总服务解绑
	 */
	public static void onDestroy(Context context) {
		ServiceChannel.unbind(context);
	}

	/**
	 * 注册push推送
	 */
	public synchronized static void register() {
		// Later calls are skipped, including calls that follow updateAppId.
		if (registered) {
			PushLog.d("already registered, skip~");
			return;
		}

		registered = true;
		//更新注册状态
		config.setRegistered(true);

		PushLog.i("register push");
		//循环遍历注册各个渠道，包括厂商通道
		SingleThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The status manager is initialized before the channels run init, on the same
				// single thread.
				RegisterStatusManager.getInstance().init();
				for (PushChannel channel : getChannels()) {
					channel.init(config.getApplication());
				}
			}
		});

	}

	/**
	 * 打开消息上报
	 *
	 * @param context 上下文
	 * @param json    消息体
	 */
	public static void reportOpenPushMsg(Context context, String json) {
		try {
			// opt* getters give "" or 0 for missing keys; malformed JSON or a reporter error is
			// logged, not thrown.
			JSONObject obj = new JSONObject(json);
			String msgId = obj.optString("msgId");
			String echo = obj.optString("echo");
			String pushFlowId = obj.optString("flowId");
			int msgType = obj.optInt("msgType");
			int deviceTokenSrc = obj.optInt("deviceTokenSrc");

			OpenMessageReporter reporter = new OpenMessageReporter(context, deviceTokenSrc, pushFlowId, msgId, echo, msgType);
			reporter.send();
		} catch (Throwable e) {
			LogUtils.getInstance().e(TAG, e);
		}
	}

	/**
	 * 是否自动解绑服务
	 */
	public static void setAutoUnbindService(boolean autoUnbindService) {
		// Needs init to have run first, because config stays null until then; the same holds for
		// setLongConnAddress and updateUuid.
		JDPushManager.getConfig().autoUnbindService = autoUnbindService;
	}

	/**
	 * 给桌面设置角标数量
	 *
	 * @param context 上下文
	 * @param num     数量
	 */
	public static void setBadgeNum(Context context, int num) {
		ArrayList<PushChannel> pushChannels = getChannels();
		for (PushChannel channel : pushChannels) {
			channel.setBadgeNum(context, num);
		}
	}

	/**
	 * 设置日志打印
	 *
	 * @param logger 输出回调
	 */
	public static void setLogger(ILog logger) {
		LogUtils.iLog = logger;
	}

	/**
	 * 长连指定地址
	 *
	 * @param url  连接用的root地址
	 * @param port 连接使用端口
	 */
	public static void setLongConnAddress(String url, int port) {
		// Only changes the stored config fields.
		getConfig().longConnHost = url;
		getConfig().longConnPort = port;
	}

	/**
	 * 此接口用于解除用户绑定的pin
	 *
	 * @param context 上下文
	 * @param oldPin  用户登录的唯一id
	 */
	public static void unbindPin(Context context, String oldPin) {
		if (!initializedSdk) {
			return;
		}
		if (TextUtils.isEmpty(oldPin)) {
			LogUtils.getInstance().e(TAG, "oldPin is empty.");
			return;
		}
		// The stored pin is cleared before each channel unbinds oldPin, so a later syncPin finds
		// an empty pin.
		PushSPUtil.savePin(context, "");
		ArrayList<PushChannel> pushChannels = getChannels();
		for (PushChannel channel : pushChannels) {
			channel.unBindPin(context, oldPin);
		}
	}


	/**
	 * 更新appId到sdk
	 *
	 * @param newAppId     新appId
	 * @param newAppSecret 新appSecret
	 * @param appId        旧appId
	 * @param appSecret    旧appSecret
	 */
	public static void updateAppId(final int newAppId, final String newAppSecret, final int appId, final String appSecret) {
		// Returns without change when the id is the same, when the new id is 0 or when the new
		// secret is empty.
		if (newAppId == appId) {
			PushLog.e("newAppId==oldAppId=" + newAppId);
			return;
		}
		if (newAppId == 0 || TextUtils.isEmpty(newAppSecret)) {
			PushLog.e("error param newAppId=" + newAppId + "  appSecret empty=" + TextUtils.isEmpty(newAppSecret));
			return;
		}
		// The config changes at once, so registerDtToServer in the callbacks sends the new secret.
		getConfig().appId = newAppId;
		getConfig().appSecret = newAppSecret;

		// For each channel, the stored token is first unregistered with the old appId and secret;
		// on success or failure it is then registered again under the new config.
		SingleThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Context context = getConfig().getApplication();

				final ArrayList<PushChannel> pushChannels = getChannels();
				for (final PushChannel channel : pushChannels) {
					final int channelId = channel.getChannelId();
					final String deviceToken = PushSPUtil.getToken(context, channelId);
					//用旧appId反注册后，再用新配置注册dt
					new DeviceTokenRegister(context, appId, appSecret, channelId, deviceToken) {
						@Override
						public final void onFailure(int responseCode, JSONObject responseJson) {
							super.onFailure(responseCode, responseJson);
							JDPushManagerInner.registerDtToServer(context, channelId, deviceToken);
						}

						@Override
						public final void onSuccess(JSONObject responseJson) {
							super.onSuccess(responseJson);
							JDPushManagerInner.registerDtToServer(context, channelId, deviceToken);
						}
					}.register();
				}
			}
		});
	}

	/**
	 * 更新uuid到sdk
	 *
	 * @param uuid uuid
	 */
	public static void updateUuid(String uuid) {
		// Delegates to the config.
		getConfig().setUuid(uuid);
	}
}
