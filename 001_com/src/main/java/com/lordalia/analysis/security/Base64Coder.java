package com.lordalia.analysis.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码。结果会用作文件名，所以使用 URL 和文件名安全的字母表("-"、"_" 代替 "+"、"/")，不换行。
 */
public class Base64Coder {

	public static String encodeString(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
