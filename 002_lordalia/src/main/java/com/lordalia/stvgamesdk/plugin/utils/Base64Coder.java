package com.lordalia.stvgamesdk.plugin.utils;

import android.util.Base64;

/**
 * Base64 编码（标准字母表，带 = 填充，不换行）。
 */
public class Base64Coder {

    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }
}
