/*
 * Gates every log call on the mutable DEBUG switch, so setting it false silences all output. The
 * i, w and e methods prefix the caller's tag onto the message and log under one shared tag. The zz
 * methods write "TAG|||msg" under their own tag at a chosen level, and e writes to both outputs.
 */
package com.lordalia.pay.virtual.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LOG {
	/**
	 * 打印基本的调试信息
	 */
	public static boolean DEBUG = true;
	/**
	 * 打印网络请求的信息
	 */
	public static final boolean DEBUG_NETWORK = false;
	/**
	 * 打印MD调试信息
	 */
	public static final boolean DEBUG_MD = false;
	/**
	 * 打印Cache调试信息
	 */
	public static final boolean DEBUG_CACHE = true;
	/**
	 * 打印一些相对次要的不重要的调试信息
	 */
	public static final boolean DEBUG2 = false;
	public static final boolean DEBUG3 = false;
	public static final boolean DEBUG4 = false;
	private static LOG instance;

	private LOG() {
		if (Environment.getExternalStorageState().equals("mounted")) {
			File sdcard_debug_file = new File(
					Environment.getExternalStorageDirectory(), "debug.xy");
			if (sdcard_debug_file.exists()) {

			}
		}
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards; hzw is the
	 * only member that needs an instance.
	 */
	public static LOG self() {
		if (instance == null) {
			instance = new LOG();
		}

		return instance;
	}

	// 输入CC添加Log的具体信息
	public static void CC(String msg) {
		if (DEBUG) {
			Log.i("CC", msg);
		}
	}

	public static void v(String TAG, String msg) {
		if (DEBUG) {

			Log.v("STV_SDK", msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (DEBUG) {

			Log.i("STV_SDK", TAG + ":" + msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (DEBUG) {

			Log.w("STV_SDK", TAG + ":" + msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (DEBUG) {

			Log.e("STV_SDK", TAG + ":" + msg);
			zz(TAG, msg, "e");
		}
	}

	/**
	 * The two-argument form always logs at debug level.
	 */
	public static void zz(String TAG, String msg) {
		if (DEBUG) {
			zz(TAG, msg, "d");
		}
	}

	public void hzw(String msg) {
		if (DEBUG) {
			Log.e("hzw", msg);
		}
	}

	/**
	 * The level is matched ignoring case, so "E" and "e" both log as errors. Any other string logs
	 * only the tag with an invalid-level note and drops msg, and a null level throws
	 * NullPointerException.
	 */
	public static void zz(String TAG, String msg, String level) {
		if (!DEBUG) {
			return;
		}
		if (level.equalsIgnoreCase("d")) {
			Log.d("zz", TAG + "|||" + msg);
		} else if (level.equalsIgnoreCase("i")) {
			Log.i("zz", TAG + "|||" + msg);
		} else if (level.equalsIgnoreCase("w")) {

			Log.w("zz", TAG + "|||" + msg);
		} else if (level.equalsIgnoreCase("e")) {
			Log.e("zz", TAG + "|||" + msg);
		} else {
			Log.e("zz", TAG + " invalid log level");
		}
	}

}
