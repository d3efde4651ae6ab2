package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道号，写在 AndroidManifest.xml 的 application meta-data "CHANNEL" 中
 */
public class ChannelUtils {
    private static final String CHANNEL_KEY = "CHANNEL";
    /** 没有配置渠道时的默认渠道 */
    private static final String DEFAULT_CHANNEL = "guan";

    public static String getXiaoYSDKChannel(Context context) {
        String channel = null;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                channel = String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (channel == null || channel.length() == 0) {
            channel = DEFAULT_CHANNEL;
        }
        return channel;
    }
}
