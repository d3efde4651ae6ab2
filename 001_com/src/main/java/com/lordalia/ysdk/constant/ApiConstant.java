package com.lordalia.ysdk.constant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lordalia.ysdk.utils.LOG;

/**
 * 接口地址和应用的各个 appId。appId 写在 AndroidManifest.xml 的 application meta-data 中。
 */
public class ApiConstant {
    private static final String TAG = "ApiConstant";

    /**
     * 整包更新(resType=1)和插件更新(resType=2)的检测地址
     */
    public static String UPDATE_URL = "https://update.gameportal.example/wshouyou/appUpdateAction_appUpdateProm";

    /** 游戏Id */
    private static final String META_APP_ID = "YSDK_APPID";
    /** 微信开放平台 appId */
    private static final String META_WX_APP_ID = "WX_APPID";
    /** 友盟 appKey */
    private static final String META_UMENG_APP_KEY = "UMENG_APPKEY";
    /** Bugly appId */
    private static final String META_BUGLY_APP_ID = "BUGLY_APPID";
    /** TalkingData appId */
    private static final String META_TD_APP_ID = "TD_APP_ID";

    /**
     * 游戏Id，没有配置或不是数字时为 0
     */
    public static int getAppid(Context context) {
        int appId = 0;
        try {
            appId = Integer.parseInt(getMetaData(context, META_APP_ID));
        } catch (NumberFormatException e) {
            LOG.i(TAG, "appId error:" + e.getMessage());
        }
        return appId;
    }

    public static String getWeiChatAppId(Context context) {
        return getMetaData(context, META_WX_APP_ID);
    }

    public static String getUmevenAppid(Context context) {
        return getMetaData(context, META_UMENG_APP_KEY);
    }

    public static String getBuglyAppid(Context context) {
        return getMetaData(context, META_BUGLY_APP_ID);
    }

    public static String getTalkingDataAppid(Context context) {
        return getMetaData(context, META_TD_APP_ID);
    }

    /**
     * Numeric meta-data values come back as Integer, so the value is read with get() and turned
     * into text. A missing key gives "".
     */
    private static String getMetaData(Context context, String key) {
        String value = "";
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                value = String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
