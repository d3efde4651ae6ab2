package com.lordalia.ysdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * debug log
 */
@SuppressWarnings("unused")
public class LOG {
	/** 调试信息输出开关 */
	public static boolean DEBUG = true;
	public static final boolean DEBUG2 = false;
	public static final boolean DEBUG3 = false;
	public static final boolean DEBUG4 = false;
	/** 缓存调试开关. */
	public static final boolean DEBUG_CACHE = true;
	/** 网络调试开关. */
	public static final boolean DEBUG_NETWORK = false;
	/** 云盘调试开关. */
	public static final boolean DEBUG_MD = false;
	/** 用于单例 */
	private static LOG instance;

	private LOG() {
		// The debug.xy file is only looked up; finding it changes no flag.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdcard_debug_file = new File(Environment.getExternalStorageDirectory(), "debug.xy");
			// 外存卡上的 debug.xy 目前不影响调试开关
			if (sdcard_debug_file.exists()) {
			}
		}
	}

	/**
	 * 获得LOG输出器
	 * 
	 * @return LOG输出器
	 */
	public static LOG self() {
		// Lazy creation without locking, so two threads calling at once can each build an
		// instance.
		if (instance == null) {
			instance = new LOG();
		}
		return instance;
	}

	/**
	 * 输出调试信息
	 * 
	 * @param msg
	 *            调试信息
	 */
	public static void CC(String msg) {
		if (DEBUG) {
			Log.i("CC", msg);
		}
	}

	/**
	 * 输出 verbose 调试信息
	 * 
	 * @param msg
	 *            调试信息
	 */
	public static void v(String TAG, String msg) {
		if (DEBUG) {
			// The TAG argument is dropped here, unlike i, w and e, so verbose lines carry only the
			// message.
			Log.v("STV_SDK", msg);
		}
	}

	/**
	 * 输出 info 调试信息
	 * 
	 * @param msg
	 *            调试信息
	 */
	public static void i(String TAG, String msg) {
		if (DEBUG) {
			Log.i("STV_SDK", TAG + ":" + msg);
		}
	}

	/**
	 * 输出 warn 调试信息
	 * 
	 * @param msg
	 *            调试信息
	 */
	public static void w(String TAG, String msg) {
		if (DEBUG) {
			Log.w("STV_SDK", TAG + ":" + msg);
		}
	}

	/**
	 * 输出 error 调试信息
	 * 
	 * @param msg
	 *            调试信息
	 */
	public static void e(String TAG, String msg) {
		if (DEBUG) {
			Log.e("STV_SDK", TAG + ":" + msg);
			// Errors are written twice: under the "STV_SDK" tag and again under "zz" at error
			// level.
			LOG.zz(TAG, msg, "e");
		}
	}

	/**
	 * 以 debug 级别输出调试信息
	 * 
	 * @param TAG
	 *            输出调试的类名
	 * @param msg
	 *            调试信息
	 */
	public static void zz(String TAG, String msg) {
		if (DEBUG) {
			zz(TAG, msg, "d");
		}
	}

	/**
	 * 输出错误调试信息
	 * 
	 * @param msg
	 *            调试信息
	 */
	public static void hzw(String msg) {
		if (DEBUG)
			Log.e("hzw", msg);
	}

	/**
	 * 不同级别输入调试信息 "d", "i", "w", "e"
	 * 
	 * @param TAG 标签
	 * @param msg 消息内容
	 * @param level 输出级别
	 */
	static public void zz(String TAG, String msg, String level) {
		if (DEBUG) {
			// Level matching ignores case; any other value, including an empty string, logs an
			// invalid-level line instead of the message, and a null level throws.
			if (level.equalsIgnoreCase("d")) {
				Log.d("zz", TAG+"|||"+msg);
			} else if (level.equalsIgnoreCase("i")) {
				Log.i("zz", TAG+"|||"+msg);
			} else if (level.equalsIgnoreCase("w")) {
				Log.w("zz", TAG+"|||"+msg);
			} else if (level.equalsIgnoreCase("e")) {
				Log.e("zz", TAG+"|||"+msg);
			} else {
				Log.e("zz", TAG + " invalid log level");
			}
		}
	}
}
