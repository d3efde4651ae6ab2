package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lordalia.stvgamesdk.plugin.Launcher;

/**
 * 拉起手机 QQ：加客服群、和客服 QQ 聊天。
 */
public class QQUtil {

    /**
     * 用加群 key 拉起 QQ 加群页；没有安装 QQ 时提示并返回 false。
     */
    public static boolean joinQQGroup(String key) {
        Context context = Launcher.activity;
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        return start(context, intent);
    }

    /**
     * 打开和 qqNumber 的 QQ 聊天；没有安装 QQ 时提示并返回 false。
     */
    public static boolean jumpToQQ(Context context, String qqNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber));
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "未安装手机QQ或安装的版本不支持");
            return false;
        }
    }
}
