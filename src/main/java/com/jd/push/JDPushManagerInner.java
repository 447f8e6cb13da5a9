/*
 * Keeps each channel's device token and pin binding in step with the server. onDtReceived caches a
 * new token and, on the single-thread pool, calls registerDtIfChanged. That method compares the
 * token and a fingerprint string built by isRegisteredDtConfigMatch with what is stored. When
 * either differs, it unregisters the old token using credentials parsed from the stored
 * fingerprint and then calls registerDtToServer. Pin state is kept per channel as a "dt-pin"
 * string, where "-" means nothing is bound, and syncPin binds or unbinds by comparing it with the
 * stored pin.
 */
package com.jd.push;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.register.PinBinder;
import com.jd.push.register.DtRegister;
import com.jd.push.register.ShortConnection;
import com.jd.push.register.PinBinder2;
import com.jd.push.register.DeviceTokenRegister;
import com.jd.push.channel.ChannelUtil;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.NotificationUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.RomUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class JDPushManagerInner {
	public static final String TAG = "JDPushManagerInner";

	/**
	 * 此方法目的是把 当前渠道的dt和pin绑定
	 */
	public static void bindPinForChannel(Context context, int channelId, String pin, String deviceToken) {
		// Without a token nothing is sent and the stored binding stays as it was.
		if (TextUtils.isEmpty(deviceToken)) {
			LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) + ">DT为空，无法绑定pin");
			return;
		}
		//绑定消息提前到此保存
		PushSPUtil.saveBindDtAndPin(context, channelId, "-");
		// The stored binding is set to "-" before this request, so the pair counts as unbound
		// until a "dt-pin" value is saved again.
		PinBinder.bindPin(context, channelId, pin, deviceToken);
	}

	/**
	 * dt 和 pin 是否已匹配，防止已对应的 dt 多次绑定pin
	 */
	public static boolean isPinBound(Context context, int loginChannelId, String deviceToken, String pin) {
		String savedBindResult = PushSPUtil.getBindDtAndPin(context, loginChannelId);
		// The key joins token and pin with a dash; for example, token "abc" and pin "u1" must
		// match the saved "abc-u1".
		return (TextUtils.equals(String.format("%s-%s", deviceToken, pin), savedBindResult));
	}

	/**
	 * 检测通知打开的情况和应用的版本号，appId,SdkVersion是否发生变化
	 */
	public static boolean isRegisteredDtConfigMatch(Context context, int channelId, String deviceToken) {
		int appId = JDPushManager.getConfig().getAppId();
		String appSecret = JDPushManager.getConfig().getAppSecret();

		int notificationEnable = NotificationUtil.isNotificationOpen(context) ? 1 : 0;
		String appVersionName = CommonUtil.getAppVersionName(context);
		String deviceVersion = CommonUtil.getDeviceVersion();

		// appId is the first field and appSecret the second, which is the order
		// registerDtIfChanged parses back; Locale.CHINA fixes how the numbers are formatted.
		String currentDtConfig = String.format(Locale.CHINA, "%d-%s-%s-%s-%s-%s-%d-%s",
				appId, appSecret, deviceToken, CommonUtil.getAndroidSdkVersion(),
				CommonUtil.getPushSdkVersion(), appVersionName, notificationEnable, deviceVersion);

		String registeredDtConfig = PushSPUtil.getRegisteredDtConfig(context, channelId);

		String channelName = ChannelUtil.getChannelName(channelId);
		LogUtils.getInstance().d(TAG, channelName + "已上报成功的dt参数=" + registeredDtConfig);
		LogUtils.getInstance().d(TAG, channelName + "　　　当前的dt参数=" + currentDtConfig);
		// A change in any field, even turning notification permission on or off, makes this false
		// and leads to registration again.
		return registeredDtConfig.equals(currentDtConfig);
	}


	/**
	 * 本地pin为空时，解绑以前绑定的pin
	 * 本地pin非空时，bindPin
	 *
	 * @param channelId 向哪个渠道请求/保存绑定dt和pin的值
	 */
	public static void syncPin(Context context, int channelId) {
		try {
			String deviceToken = PushSPUtil.getToken(context, channelId);
			String pin = PushSPUtil.getPin(context);
			//是否已绑定过该对应关系
			if (isPinBound(context, channelId, deviceToken, pin)) {
				return;
			}
			// An empty pin means logged out, so a previous binding for this channel's token is
			// undone.
			if (TextUtils.isEmpty(pin)) {
				String temp = PushSPUtil.getBindDtAndPin(context, channelId);
				//第一次或以前的本地绑定消息标识为空，无需解绑
				if (TextUtils.equals("-", temp)) {
					LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) + " 以前未绑定pin，无需解绑");
				} else {
					//本地绑定消息的dt
					if (temp.startsWith(deviceToken + "-")) {
						//以前的绑定关系已取消，现在解除
						int length = deviceToken.length() + 1;
						// The pin follows the token and dash; for example, saved "abc-u1" with
						// token "abc" gives length 4 and pin "u1". A binding saved for another
						// token is left alone.
						pin = temp.substring(length);
						LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) + " 解绑pin：" + pin);
						unbindPinForChannel(context, channelId, pin, deviceToken);
					}
				}
			} else {
				// A non-empty pin that isPinBound did not match is bound again.
				bindPinForChannel(context, channelId, pin, deviceToken);
			}
		} catch (Throwable e) {
			// All errors are logged and swallowed so callers are not interrupted.
			LogUtils.getInstance().e(TAG, "", e);
		}
	}

	/**
	 * 检查并按需重新注册指定渠道的dt
	 */
	public static void refreshDt(Context context, int channelId) {
		String dt = PushSPUtil.getToken(context, channelId);
		if (TextUtils.isEmpty(dt)) {
			LogUtils.getInstance().e(TAG, "当前没有" + ChannelUtil.getChannelName(channelId) + "的dt");
			return;
		}

		// The stored token is passed as the new one, so only a fingerprint change or an expired
		// interval leads to registration; otherwise the pin is synced.
		if (!registerDtIfChanged(context, channelId, dt)) {
			LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) + "的DT已成功注册过");
			syncPin(context, channelId);
		}
	}

	/**
	 * 唤醒各个渠道
	 *
	 * @param context 上下文
	 */
	public static void resumeChannels(final Context context) {
		// Does nothing before init or when push is disabled.
		if (JDPushManager.isInitializedSdk() && JDPushManager.getConfig().isEnablePush()) {
			SingleThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						String networkType = BaseInfo.getNetworkType();
						// Channels are not resumed while BaseInfo reports the network type "none".
						if (networkType.equals("none")) {
							return;
						}

						ArrayList<PushChannel> pushChannels = JDPushManager.getChannels();
						for (PushChannel channel : pushChannels) {
							channel.onResume(context);
						}
					} catch (Throwable e) {
						LogUtils.getInstance().e(TAG, "push on resume error", e);
					}
				}
			});
		}
	}

	/**
	 * Dt接收，保存到本地并执行注册
	 *
	 * @param context   上下文
	 * @param channelId 渠道id
	 * @param dt        dt
	 */
	public static void onDtReceived(final Context context, final int channelId, final String dt) {
		try {
			// An empty token is not registered and does not reach the channel.
			if (TextUtils.isEmpty(dt)) {
				new StringBuilder()
						.append(ChannelUtil.getChannelName(channelId))
						.append(" 接收到的dt是空的，不执行注册");
				return;
			}

			// getChannel throws for an id not in the list, and that is caught below.
			JDPushManager.getChannel(channelId).setDeviceToken(dt);
			//内部dt保存在全局
			if (channelId == 7) {
				// Per the comment above, channel id 7's token is also kept in
				// CommonUtil.jdChannelDt, which getAllTokens reads first.
				CommonUtil.jdChannelDt = dt;
			}

			SingleThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// When nothing was re-registered, the unchanged token is still broadcast to
					// the app with message type 8.
					if (!registerDtIfChanged(context, channelId, dt)) {
						LogUtils.getInstance().i(TAG, ChannelUtil.getChannelName(channelId) + "的DT已成功注册过");
						PushMessageUtil.sendMsgToAppBroadcast(context, 8, channelId, dt);
					}
				}
			});

		} catch (Throwable e) {
			PushLog.e(e);
		}
	}

	/**
	 * 向服务器注册 dt
	 */
	public static void registerDtToServer(final Context context, final int channelId, final String deviceToken) {
		//置空已注册的数据
		PushSPUtil.saveRegisteredDtConfig(context, channelId, "");
		//新建注册对象
		final DtRegister dtRegister = new DtRegister(context, channelId, deviceToken);
		// The stored fingerprint was cleared just above, so unless a new one is saved later, the
		// next isRegisteredDtConfigMatch fails and registration repeats.
		try {
			JSONObject object = new JSONObject();
			// Most fields come from the DtRegister snapshot, but appSecret is read from the
			// current config.
			object.put("appid", dtRegister.appId);
			object.put("appSecret", JDPushManager.getConfig().getAppSecret());
			object.put("deviceToken", dtRegister.deviceToken);
			object.put("deviceTokenSrc", dtRegister.channelId);
			object.put("pushEnable", dtRegister.notificationEnabled);
			object.put("osVersion", CommonUtil.getAndroidSdkVersion());
			object.put("appVersion", dtRegister.appVersionName);
			object.put("deviceType", 2);
			object.put("pkgName", CommonUtil.getPackageName(dtRegister.appContext));
			object.put("uuid", CommonUtil.getUuid(dtRegister.appContext));
			object.put("deviceCategory", RomUtil.getDeviceCategory());
			object.put("sdkVersion", "6.1.9");
			object.put("romSdkVersion", dtRegister.channelVersion);
			object.put("deviceBrand", BaseInfo.getDeviceModel());
			object.put("deviceRom", dtRegister.deviceVersion);
			// The JSON is sent as a page of type 1001 over a ShortConnection, and the reply goes
			// to DtRegister.ResponseCallback.
			MessagePage page = new MessagePage((short) 1001, object.toString());
			//连接服务器并发送
			new ShortConnection(dtRegister.appContext, page, new DtRegister.ResponseCallback(dtRegister)).sendRequest();
		} catch (Throwable e) {
			LogUtils.getInstance().e(DtRegister.TAG, "注册DT失败", e);
		}
	}

	/**
	 * dt变化时重新注册
	 */
	public static boolean registerDtIfChanged(final Context context, final int channelId, final String newDt) {
		// Missing notification permission is only logged and does not stop registration.
		if (!NotificationUtil.isNotificationOpen(context)) {
			LogUtils.getInstance().e(TAG, "-------当前未打开通知权限-------");
		}

		//获取本地上次保存的dt数据,本地存储和服务器应一致
		String oldDt = PushSPUtil.getToken(context, channelId);
		//dt或相关信息发生变化
		if (!(TextUtils.equals(newDt, oldDt) && isRegisteredDtConfigMatch(context, channelId, newDt))) {
			LogUtils.getInstance().e(TAG, ChannelUtil.getChannelName(channelId) + "dt或相关信息发生变化,旧DT：" + oldDt);
			if (!TextUtils.isEmpty(oldDt)) {
				String dtConfig = PushSPUtil.getRegisteredDtConfig(context, channelId);

				int appId = JDPushManager.getConfig().getAppId();
				String appSecret = JDPushManager.getConfig().getAppSecret();
				if (!TextUtils.isEmpty(dtConfig)) {
					try {
						// For example, "123-sec-abc-…" gives firstDashIndex 3 and appId 123, then
						// secondDashIndex 7 and appSecret "sec".
						int firstDashIndex = dtConfig.indexOf("-");
						appId = Integer.parseInt(dtConfig.substring(0, firstDashIndex));
						int secondDashIndex = dtConfig.indexOf("-", firstDashIndex + 1);
						appSecret = dtConfig.substring(firstDashIndex + 1, secondDashIndex);
					} catch (Exception e) {
						PushLog.e("exception during parse app info from DT config: " + e);
						// If parsing fails, the config's old appId and secret are used when set,
						// otherwise the current ones.
						appId = JDPushManager.getConfig().getOldAppId() == 0 ? appId : JDPushManager.getConfig().getOldAppId();
						appSecret = TextUtils.isEmpty(JDPushManager.getConfig().getOldAppSecret()) ? appSecret : JDPushManager.getConfig().getOldAppSecret();
					}
				}

				LogUtils.getInstance().i(TAG, "appId=" + appId + "  " + ChannelUtil.getChannelName(channelId) + "旧dt不为空，反注册旧dt:" + oldDt);
				// The old token is unregistered first, and the new one is registered whatever the
				// outcome.
				new DeviceTokenRegister(context, appId, appSecret, channelId, oldDt) {
					@Override
					public final void onFailure(int responseCode, JSONObject responseJson) {
						super.onFailure(responseCode, responseJson);
						registerDtToServer(context, channelId, newDt);
					}

					@Override
					public final void onSuccess(JSONObject responseJson) {
						super.onSuccess(responseJson);
						registerDtToServer(context, channelId, newDt);
					}
				}.register();
			} else {
				PushLog.i("no saved token, skip unregister.");
				// With no earlier token there is nothing to unregister.
				registerDtToServer(context, channelId, newDt);
			}
			//保存最新的dt
			PushSPUtil.saveToken(context, channelId, newDt);
			// The token is saved before the async registration finishes, and true tells callers
			// that a request went out.
			return true;
		} else {
			//判断间隔注册时间是否超出限制，超出则重新注册
			long lastRegisterTime = PushSPUtil.getLastRegisterDtTime(context, channelId);
			// Days can be fractional; for example, an interval of 7 gives 7 × 86,400,000 =
			// 604,800,000 ms since the last stored registration time.
			if (System.currentTimeMillis() - lastRegisterTime > JDPushManager.getConfig().getRegisterDtIntervalDays() * 24.0 * 60.0 * 60.0 * 1000.0) {
				PushSPUtil.saveToken(context, channelId, newDt);
				LogUtils.getInstance().i(TAG, String.format(Locale.getDefault(), "%s 距离上次注册DT时间超过%.3f天",
						ChannelUtil.getChannelName(channelId), JDPushManager.getConfig().getRegisterDtIntervalDays()));
				registerDtToServer(context, channelId, newDt);
				return true;
			}
			// False means no request was sent, and callers then sync the pin or broadcast the
			// token.
			return false;
		}
	}

	/**
	 * 指定渠道dt和pin解绑
	 *
	 * @param deviceToken 在当前渠道的dt
	 */
	public static void unbindPinForChannel(final Context context, final int channelId,
											String pin, final String deviceToken) {
		//保存解绑消息,保存本地先行
		PushSPUtil.saveBindDtAndPin(context, channelId, "-");
		//执行解绑动作
		PinBinder2.bindPinToDevice(context, channelId, pin, deviceToken);
	}
}
