package com.lordalia.analysis.utils;

import android.util.Log;

/**
 * 统计库的日志，DEBUG 由 Analysis.setDebug 打开
 */
public class ALOG {
	/** 调试信息输出开关 */
	public static boolean DEBUG = false;

	/**
	 * 输出调试信息
	 */
	public static void CC(String msg) {
		if (DEBUG) {
			Log.i("CC", msg);
		}
	}

	/**
	 * 输出 error 调试信息
	 */
	public static void e(String TAG, String msg) {
		if (DEBUG) {
			Log.e("Analysis", TAG + ":" + msg);
		}
	}
}
