package com.lordalia.stvgamesdk.plugin.framework.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或长度为 0 时为空（只含空格不算空）
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * str 是否以 suffix 结尾；任一为 null 时返回 false
     */
    public static boolean endWith(String str, String suffix, boolean ignoreCase) {
        if (str == null || suffix == null) {
            return false;
        }
        if (ignoreCase) {
            return str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
        }
        return str.endsWith(suffix);
    }

    /**
     * 两个都为 null 时相等，只有一个为 null 时不等
     */
    public static boolean equals(String str1, String str2, boolean ignoreCase) {
        if (str1 == null || str2 == null) {
            return str1 == str2;
        }
        return ignoreCase ? str1.equalsIgnoreCase(str2) : str1.equals(str2);
    }
}
