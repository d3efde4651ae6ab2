/*
 * Reads the online configuration parameter named needAndroidTouch through OnlineConfigHelper, logs
 * it, and returns the raw string without interpreting it.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.util.Log;

import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;

/**
 * 读取在线参数 needAndroidTouch，判断是否需要屏蔽touch事件
 */
public class NeedAndroidTouchUtil {

    private static final String TAG = "NeedAndroidTouchUtil";
    private static String MESSAGE = "needAndroidTouch";

    public static String getNeedAndroidTouchMessage(){
        String value = OnlineConfigHelper.getInstance().getOnlineConfigParams(MESSAGE);
        Log.i(TAG,"value: "+value);
        return value;
    }

}
