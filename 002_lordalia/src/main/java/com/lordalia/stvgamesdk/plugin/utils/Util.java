package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.bean.ChannelPayInfo;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 账号密码校验、md5、金额显示等杂项。
 */
public class Util {
    private static final String TAG = "Util";

    /** 密码：6-16 位数字或字母 */
    private static final Pattern PWD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /** 账号：6-20 位数字或字母 */
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    private static final String SESS_CODE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 32 位小写十六进制 md5（UTF-8）。
     */
    public static String md5(String string) {
        if (string == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 密码是否为 6-16 位数字或字母。
     */
    public static boolean isPWDLegal(String pwd) {
        return pwd != null && PWD_PATTERN.matcher(pwd).matches();
    }

    /**
     * 账号是否为 6-20 位数字或字母。
     */
    public static boolean isAccountLegal(String account) {
        return account != null && ACCOUNT_PATTERN.matcher(account).matches();
    }

    /**
     * 随机字母数字串，length 位。
     */
    public static String genSessCode(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SESS_CODE_CHARS.charAt(random.nextInt(SESS_CODE_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 金额（元）显示：整数不带小数，否则最多两位小数，如 10.0 -> "10"，9.9 -> "9.9"，0.015 -> "0.02"。
     */
    public static String formatIntMoney(double money) {
        BigDecimal value = new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /**
     * 金额（元）显示，两位小数，同 MoneyFormat.formatMoney。
     */
    public static String formatMoney(double money) {
        return MoneyFormat.formatMoney(money);
    }

    /**
     * 当前时刻是否落在任一时段 [start, end) 内，时间为 "HH:mm"；end 早于 start 时表示跨过午夜。
     * 没有时段时返回 false。
     */
    public static boolean timeIsBetween(List<ChannelPayInfo.TimeareaBean> timearea) {
        if (timearea == null || timearea.isEmpty()) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (ChannelPayInfo.TimeareaBean bean : timearea) {
            int start = toMinutes(bean.getStart());
            int end = toMinutes(bean.getEnd());
            if (start < 0 || end < 0) {
                continue;
            }
            boolean between;
            if (start <= end) {
                between = current >= start && current < end;
            } else {
                between = current >= start || current < end;
            }
            if (between) {
                return true;
            }
        }
        return false;
    }

    private static int toMinutes(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
            format.setLenient(false);
            Date date = format.parse(time.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            LOG.e(TAG, "timeIsBetween 时间格式错误:" + time);
            return -1;
        }
    }

    /**
     * 打开拨号界面并填入号码（不直接拨出）。
     */
    public static void callPhone(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
