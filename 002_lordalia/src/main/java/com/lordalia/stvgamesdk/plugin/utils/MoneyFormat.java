package com.lordalia.stvgamesdk.plugin.utils;

import java.math.BigDecimal;

/**
 * 金额显示：保留两位小数，四舍五入，如 12.5 -> "12.50"，0 -> "0.00"。
 */
public class MoneyFormat {

    public static String formatMoney(double money) {
        return new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
