package com.lordalia.analysis.utils;

import android.os.Build;
import android.view.InputDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class AnalysiUtils {

	/**
	 * 把文本按 UTF-8 编码后 gzip 压缩，作为上报的请求体
	 */
	public static byte[] zip(String str) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes("UTF-8"));
		gzip.close();
		return out.toByteArray();
	}

	/**
	 * 当天数据文件的名字(不含扩展名)，例如 "2024-01-02"
	 */
	public static String getCurrentDateLogName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return sdf.format(new Date());
	}

	/**
	 * InputDevice.getDescriptor 从 API 16 起才有
	 */
	public static boolean isKeyAdaptableMinVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 是否为手柄或摇杆，设备不存在时为 false
	 */
	public static boolean isGamepad(InputDevice dev) {
		if (dev == null) {
			return false;
		}
		int sources = dev.getSources();
		return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}
}
