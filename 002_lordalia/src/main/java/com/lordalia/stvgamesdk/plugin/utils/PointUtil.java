package com.lordalia.stvgamesdk.plugin.utils;

import android.text.TextUtils;

/**
 * 副本关卡名转关卡号，如 "5"、"第5关" -> 5，"第十二关" -> 12。转不出时返回 -1。
 */
public class PointUtil {
    private static final String CHINESE_DIGITS = "零一二三四五六七八九";

    public static int String2Int(String point) {
        if (TextUtils.isEmpty(point)) {
            return -1;
        }
        String digits = Utils.getDigitFromString(point);
        if (!TextUtils.isEmpty(digits)) {
            try {
                return Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return chineseToInt(point);
    }

    /**
     * 一百以内的中文数字，如 "十" -> 10，"二十三" -> 23。
     */
    private static int chineseToInt(String point) {
        int result = 0;
        int current = 0;
        boolean found = false;
        for (int i = 0; i < point.length(); i++) {
            char c = point.charAt(i);
            int digit = CHINESE_DIGITS.indexOf(c);
            if (digit >= 0) {
                current = digit;
                found = true;
            } else if (c == '十') {
                result += (current == 0 ? 1 : current) * 10;
                current = 0;
                found = true;
            } else if (found) {
                break;
            }
        }
        return found ? result + current : -1;
    }
}
