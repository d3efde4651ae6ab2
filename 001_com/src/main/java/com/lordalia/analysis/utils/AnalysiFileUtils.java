package com.lordalia.analysis.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class AnalysiFileUtils {

	/**
	 * 从 /proc/mounts 中找出挂载的存储卷(设备为 /dev/block/vold/ 的挂载点)
	 */
	public static List<String> scanDevMounts() {
		List<String> mounts = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("/dev/block/vold/")) {
					String[] items = line.split(" ");
					if (items.length > 1 && !mounts.contains(items[1])) {
						mounts.add(items[1]);
					}
				}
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
		return mounts;
	}

	/**
	 * 异常的完整堆栈文本
	 */
	public static String getStackTraceString(Throwable tr) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
