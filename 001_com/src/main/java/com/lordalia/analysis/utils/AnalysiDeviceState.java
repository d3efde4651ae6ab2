package com.lordalia.analysis.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * 设备信息
 */
public class AnalysiDeviceState {
	private static final String PREFERENCE_NAME = "analysis_device";
	private static final String PHONE_STATE_ID = "PHONE_STATE_ID";
	private static AnalysiDeviceState mDeviceState;
	private Context mContext;

	private AnalysiDeviceState(Context context) {
		mContext = context;
	}

	public static AnalysiDeviceState get(Context context) {
		if (mDeviceState == null) {
			mDeviceState = new AnalysiDeviceState(context);
		}
		return mDeviceState;
	}

	/**
	 * 设备唯一标识：ANDROID_ID，取不到时用一个随机 uuid 并保存下来，最多 15 位
	 */
	public String getPhoneId() {
		String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId) || "0".equals(androidId)) {
			SharedPreferences pre = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			androidId = pre.getString(PHONE_STATE_ID, "");
			if (TextUtils.isEmpty(androidId)) {
				androidId = UUID.randomUUID().toString();
				pre.edit().putString(PHONE_STATE_ID, androidId).apply();
			}
		}
		if (androidId.length() > 15) {
			androidId = androidId.substring(0, 15);
		}
		return androidId;
	}

	/**
	 * wifi 网卡地址，取不到时为 ""
	 */
	public static String getMacAddress(Context context) {
		String mac = "";
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				mac = info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * 型号，空格换成下划线
	 */
	public static String getTvModelWithoutSpacing() {
		return android.os.Build.MODEL.replaceAll(" ", "_");
	}

	/**
	 * /proc/cpuinfo 第一行冒号后的内容，例如 "AArch64 Processor rev 4 (aarch64)"
	 */
	public static String readCPUinfo() {
		String result = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
			String line = reader.readLine();
			if (line != null) {
				int index = line.indexOf(':');
				result = index >= 0 ? line.substring(index + 1).trim() : line.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * 屏幕分辨率 {宽, 高}
	 */
	public static int[] getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}
}
