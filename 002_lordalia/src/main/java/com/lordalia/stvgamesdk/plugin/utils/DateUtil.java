package com.lordalia.stvgamesdk.plugin.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析。
 */
public class DateUtil {
    /** 日期格式，如 2019-06-20 */
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    /** 日期时间格式，如 2019-06-20 15:52:00，接口返回的时间串用这个格式 */
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按 yyyy-MM-dd 格式化；date 为 null 时返回 ""。
     */
    public static String formatDate(Date date) {
        return formatDate(date, PATTERN_DATE);
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 时间串（只有日期时按 yyyy-MM-dd），解析不了返回 null。
     */
    public static Date toDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).parse(dateTime);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(PATTERN_DATE, Locale.CHINA).parse(dateTime);
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
