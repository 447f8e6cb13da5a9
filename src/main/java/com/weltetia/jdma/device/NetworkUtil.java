/*
 * Names the device's current data connection for reporting as wifi, 2g, 3g, 4g, 5g or UNKNOW.
 * getNetworkType leads to getActiveNetworkKind, which requires hasConnectedNetwork to find some
 * CONNECTED network and then lets getConnectionKind pick a code: 2 for mobile, 1 for wifi, 0 for
 * none. Mobile codes are refined by the TelephonyManager radio type. No network, a null context
 * and unmapped radio types all end as UNKNOW. Exceptions from system services are caught and
 * treated as missing information.
 */
package com.weltetia.jdma.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.weltetia.jdma.common.utils.LogUtil;

public class NetworkUtil
{
	/**
	 * @return 返回{0=没有网络 1=wifi 2=cmnet(GPRS) }
	 */
	private static int getActiveNetworkKind(Context context)
	{
		// If the service lookup throws, connManager stays null and the result is 0.
		ConnectivityManager connManager = null;
		try
		{
			connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		catch (Exception e) {
			if (LogUtil.isDebug()) {
				LogUtil.e(e.toString());
			}
		}

		if (connManager == null)
		{
			return 0 ;
		}

		// A CONNECTING mobile link alone yields 0 here, since at least one network must already be
		// CONNECTED before the kind is read.
		boolean bHasNetwork = NetworkUtil.hasConnectedNetwork(connManager);
		if (!bHasNetwork){
			return 0;
		}else{
			return NetworkUtil.getConnectionKind(connManager);
		}
	}

	public static String getNetworkType(Context context)
	{
		return getNetworkTypeName(context);
	}

	/**
	 * 得到网络类型，根据不同的网络类型加以区分
	 */
	@SuppressLint("MissingPermission")
	private static String getNetworkTypeName(Context context) {
		if (context == null) {
			return "UNKNOW";
		}
		int netType = getActiveNetworkKind(context);
		if (netType == 1) {
			return "wifi";
		} else if (netType == 2) {
			TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// If the lookup throws, including on a null TelephonyManager, this stays UNKNOWN and
			// the method ends with UNKNOW.
			int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
			try {
				int SDK_INT = Build.VERSION.SDK_INT;
				if (SDK_INT >= 24) {
					networkType = teleManager.getDataNetworkType();
				} else {
					networkType = teleManager.getNetworkType();
				}
			} catch (Throwable ignored) {
				if (LogUtil.isDebug()) {
					LogUtil.e(ignored.toString());
				}
			}
			if (TelephonyManager.NETWORK_TYPE_CDMA == networkType ||
					TelephonyManager.NETWORK_TYPE_GPRS == networkType ||
					TelephonyManager.NETWORK_TYPE_EDGE == networkType ||
					TelephonyManager.NETWORK_TYPE_1xRTT == networkType ||
					TelephonyManager.NETWORK_TYPE_IDEN == networkType) {
				return "2g";
			} else if (TelephonyManager.NETWORK_TYPE_LTE == networkType) {
				return "4g";
			} else if (Build.VERSION.SDK_INT >= 29 && networkType == TelephonyManager.NETWORK_TYPE_NR) {
				return "5g";
			} else if (TelephonyManager.NETWORK_TYPE_UMTS == networkType ||
					TelephonyManager.NETWORK_TYPE_EVDO_0 == networkType ||
					TelephonyManager.NETWORK_TYPE_EVDO_A == networkType ||
					TelephonyManager.NETWORK_TYPE_HSDPA == networkType ||
					TelephonyManager.NETWORK_TYPE_HSUPA == networkType ||
					TelephonyManager.NETWORK_TYPE_HSPA == networkType ||
					TelephonyManager.NETWORK_TYPE_EVDO_B == networkType ||
					TelephonyManager.NETWORK_TYPE_EHRPD == networkType ||
					TelephonyManager.NETWORK_TYPE_HSPAP == networkType) {
				return "3g";
			}
		}
		return "UNKNOW";
	}

	private static boolean hasConnectedNetwork(ConnectivityManager manager) {
		if (manager == null) {
			return false;
		}

        // A failing getAllNetworks leaves this null and the answer false; a network whose info
        // lookup throws or returns null is skipped.
        Network[] networks = null;
        try {
            networks = manager.getAllNetworks();
        } catch (Throwable ignored) {
        }

        if (networks != null) {
            for (Network network : networks) {
                try {
                    NetworkInfo info = manager.getNetworkInfo(network);
                    if (info == null) {
                        continue;
                    }
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
		return false;
	}


	/**
	 * Mobile is checked before wifi, so a device with both connected or connecting returns 2. A
	 * null mobile info leaves state null, which matches neither state and moves on to the wifi
	 * check.
	 */
	private static int getConnectionKind(ConnectivityManager manager) {
		if (manager == null) {
			return 0;
		}

		NetworkInfo info = null;
		try
		{
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		} catch (Exception e) {
			if (LogUtil.isDebug()) {
				LogUtil.e(e.toString());
			}
		}

		NetworkInfo.State state = null;
		if (info != null)
		{
			state = info.getState();
		}

		if( state == NetworkInfo.State.CONNECTED ||
				state == NetworkInfo.State.CONNECTING )
		{
			return 2;
		}

		try
		{
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}catch (Exception e){
			if (LogUtil.isDebug()) {
				LogUtil.e(e.toString());
			}
		}

		//没有wifi，2g/3g 网络不可用，则无网络
		if (info == null)
		{
			return 0;
		}

		// If the wifi lookup threw, info still holds the mobile entry, whose state already failed
		// the check above, so the result is 0.
		state = info.getState();

		if( state == NetworkInfo.State.CONNECTED ||
				state == NetworkInfo.State.CONNECTING )
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
}
