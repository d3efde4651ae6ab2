/*
 * Sorts the current connection into a NetworkState and reports the active network's type name and
 * extra info. getNetworkState checks in a fixed order: no usable active network, then Ethernet,
 * then Wi-Fi, then the mobile subtype, returning at the first match. hasNetwork builds on that
 * result. getNetworkDetailState reads only the active network and is independent of the enum.
 */
package com.lordalia.ysdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	/**
	 * mValut carries 0 to 5 in declaration order, e.g. THREE_G is 3.
	 */
	public enum NetworkState {
		NETWORN_NONE(0), NETWORN_WIFI(1), TWO_G(2), THREE_G(3), AVAILABLE(4), ETHERNET(5);

		NetworkState(int value) {
			mValut = value;
		}

		public int mValut;
	}

	public static NetworkState getNetworkState(Context context) {
		if (context == null) {
			// A null Context yields null, which hasNetwork counts as connected because null is not
			// NETWORN_NONE.
			return null;
		}

		NetworkState state = NetworkState.NETWORN_NONE;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
			return state;
		}

		// 判断以太网是否为打开状态
		NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

		// Ethernet is tested before Wi-Fi, so a device with both connected reports ETHERNET.
		if (netWorkInfo != null && netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
			state = NetworkState.ETHERNET;
			return state;
		}

		// Wifi
		final NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo may return null for Wi-Fi on devices without it.
		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			state = NetworkState.NETWORN_WIFI;
			return state;
		}

		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null == mobile) {
			// A usable active network that is neither Ethernet nor Wi-Fi, on a device with no
			// mobile info, is still reported as usable.
			state = NetworkState.AVAILABLE;
			return state;
		}
		// Example: EDGE maps to TWO_G, HSPA to THREE_G, and any subtype not listed, such as LTE,
		// falls to AVAILABLE.
		switch (mobile.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 联网方式未知
			state = NetworkState.AVAILABLE;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			state = NetworkState.TWO_G;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
			state = NetworkState.THREE_G;
			break;
		default:
			state = NetworkState.AVAILABLE;
		}
		return state;
	}

	public static boolean hasNetwork(Context context) {
		NetworkState state = getNetworkState(context);
		if (state != NetworkState.NETWORN_NONE) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前网络状态
	 * 
	 * @param context
	 * @return String[] [0]-->Connect Network Type
	 *         [1]-->PPPOE-->""||NET-->checkNetworkInfo.getExtraInfo()
	 */
	@SuppressWarnings("deprecation")
	public static String[] getNetworkDetailState(Context context) {
		// Both entries stay null when there is no active network or it is not CONNECTED.
		String[] parameter = new String[2];
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo checkNetworkInfo = connectivity.getActiveNetworkInfo();
		if (checkNetworkInfo != null) {
			NetworkInfo.State state = checkNetworkInfo.getState();
			if ((NetworkInfo.State.CONNECTED == state)) {
				// The type name is upper-cased before comparing, so any letter case of "wifi"
				// matches. Wi-Fi gets "" as the second entry; other types get getExtraInfo, which
				// may be null.
				if ("WIFI".equals(checkNetworkInfo.getTypeName().toUpperCase())) {
					parameter[0] = checkNetworkInfo.getTypeName();
					parameter[1] = "";
				} else {
					parameter[0] = checkNetworkInfo.getTypeName();
					parameter[1] = checkNetworkInfo.getExtraInfo();
				}
			}
		}
		return parameter;
	}
}
