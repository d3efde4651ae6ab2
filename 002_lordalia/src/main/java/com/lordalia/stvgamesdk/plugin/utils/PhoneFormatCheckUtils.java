package com.lordalia.stvgamesdk.plugin.utils;

import java.util.regex.Pattern;

/**
 * 大陆手机号格式检查。
 */
public class PhoneFormatCheckUtils {
    /** 1 开头、第二位 3-9 的 11 位号码 */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneLegal(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 去掉输入中的空格和短横线，如 "138 1234-5678" -> "13812345678"。
     */
    public static String formatPhoneNum(String phone) {
        if (phone == null) {
            return null;
        }
        return phone.replaceAll("[\\s-]", "");
    }
}
