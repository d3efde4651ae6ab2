package com.lordalia.stvgamesdk.plugin.utils;

import java.util.regex.Pattern;

/**
 * 实名信息、手机号的格式校验。
 */
public class RegexValidateUtil {
    /** 全部为汉字 */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    /** 18 位身份证（末位可为 X）或 15 位旧身份证 */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");
    /** 大陆手机号 */
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkChinese(String str) {
        return str != null && CHINESE.matcher(str).matches();
    }

    public static boolean checkIdCard(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    public static boolean checkCellphone(String cellphone) {
        return cellphone != null && CELLPHONE.matcher(cellphone).matches();
    }
}
