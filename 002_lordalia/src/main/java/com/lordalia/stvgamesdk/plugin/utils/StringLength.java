package com.lordalia.stvgamesdk.plugin.utils;

/**
 * 中英文混排的字符串长度。
 */
public class StringLength {

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /**
     * 以汉字为单位的长度：汉字算 1，其它字符算 0.5，向上取整。如 "ab" -> 1，"小y" -> 2。
     */
    public static double getLength(String str) {
        double length = 0;
        if (str == null) {
            return 0;
        }
        for (int i = 0; i < str.length(); i++) {
            length += isChinese(str.charAt(i)) ? 1 : 0.5;
        }
        return Math.ceil(length);
    }

    /**
     * 以英文字符为单位的长度：汉字算 2，其它字符算 1。
     */
    public static int length(String str) {
        int length = 0;
        if (str == null) {
            return 0;
        }
        for (int i = 0; i < str.length(); i++) {
            length += isChinese(str.charAt(i)) ? 2 : 1;
        }
        return length;
    }
}
