/*
 * Turns each character into a decimal number using an offset chosen by its class and joins the
 * numbers; null or empty input is returned unchanged.
 */
package com.lordalia.stvgamesdk.plugin.utils;

/**
 * 转换工具类
 */
public class ConvertUtil {

    /**
     * 字符串转成数字
     * 小写字母 -> 字符码减86
     * 大写字母 -> 字符码减24
     * 其他 -> 字符码加22
     * @param input 输入数值
     * @return
     */
    public static String convert2Num(String input) {

        String reg_Upper = "[A-Z]";
        String reg_Lower = "[a-z]";

        StringBuffer strBuf = new StringBuffer();
        if (input == null || "".equals(input)) {
            return input;
        }
        char[] chars = input.toCharArray();
        for (char aChar : chars) {
            if (String.valueOf(aChar).matches(reg_Lower)) {
                // Appends the int result, e.g. 'a' (97) gives "11", 'A' (65) gives "41", '0' (48)
                // gives "70"; widths vary, so "aA" yields "1141".
                strBuf.append(aChar - 86);
            } else if (String.valueOf(aChar).matches(reg_Upper)) {
                strBuf.append(aChar - 24);
            } else {
                strBuf.append((aChar + 2) + 20);
            }
        }
        return strBuf.toString();
    }
}
