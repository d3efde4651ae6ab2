package com.lordalia.stvgamesdk.plugin.framework.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

/**
 * 页面跳转、服务和广播的工具；data 不为 null 时作为 extras 传入
 */
public class IntentUtil {

    /**
     * 优游游戏大厅的包名：电视版和手机版不同
     */
    private static final String Y_GAME_HALL_TV = "com.lordalia.xiaoy";
    private static final String Y_GAME_HALL_PHONE = "com.xy51.xiaoy";

    public static void jumpActivity(Activity activity, Class<? extends Activity> dstActivityClass, Bundle data) {
        Intent intent = new Intent(activity, dstActivityClass);
        putData(intent, data);
        activity.startActivity(intent);
    }

    public static void jumpActivity(Activity activity, ComponentName dstComponentName, Bundle data) {
        Intent intent = new Intent();
        intent.setComponent(dstComponentName);
        putData(intent, data);
        activity.startActivity(intent);
    }

    public static void jumpActivity(Activity activity, String action, Bundle data) {
        Intent intent = new Intent(action);
        putData(intent, data);
        activity.startActivity(intent);
    }

    public static void jumpActivity(Activity activity, String packageName, String dstActivityClassName, Bundle data) {
        jumpActivity(activity, new ComponentName(packageName, dstActivityClassName), data);
    }

    public static void startService(Activity activity, Class<? extends Service> dstServiceClass, Bundle data) {
        Intent intent = new Intent(activity, dstServiceClass);
        putData(intent, data);
        activity.startService(intent);
    }

    public static void sendBroadcast(Activity activity, String action, Bundle data) {
        Intent intent = new Intent(action);
        putData(intent, data);
        activity.sendBroadcast(intent);
    }

    public static void sendOrderedBroadcast(Activity activity, String action, String receiverPermission, Bundle data) {
        Intent intent = new Intent(action);
        putData(intent, data);
        activity.sendOrderedBroadcast(intent, receiverPermission);
    }

    /**
     * 打开优游游戏大厅的 Intent：电视模式用电视版包名，否则用手机版包名
     */
    public static Intent getYGameHallIntent() {
        Context context = BaseApplication.getApplication();
        String packageName = DensityUtil.isTvOption(context) ? Y_GAME_HALL_TV : Y_GAME_HALL_PHONE;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static void putData(Intent intent, Bundle data) {
        if (data != null) {
            intent.putExtras(data);
        }
    }
}
