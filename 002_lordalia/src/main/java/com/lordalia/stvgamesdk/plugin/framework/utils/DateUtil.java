package com.lordalia.stvgamesdk.plugin.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * HTTP 日期格式，例如 "Wed, 21 Oct 2015 07:28:00 GMT"
     */
    private static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /**
     * 解析 Last-Modified 头为毫秒时间戳；为空或无法解析（例如 "-1"）时返回 -1
     */
    public static long parseHttpLastModifyHeader(String lastModify) {
        if (StringUtil.isEmpty(lastModify)) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = format.parse(lastModify);
            return date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
