package com.lordalia.stvgamesdk.plugin.cloud.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.InitInfo;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.OpenDialog;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

/**
 * 监听应用安装（package 类型的 PACKAGE_ADDED / PACKAGE_INSTALL）：安装的是本云游戏的完整包
 * （初始化信息里的 pkg_name，且不是当前运行的应用）时，提示打开完整包游戏。
 */
public class InstallBroadcast extends BroadcastReceiver {

    private static final String TAG = "InstallBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        LOG.i(TAG, intent.getAction() + " : " + packageName);
        InitInfo initInfo = DatConfigManager.getInstance().getInitInfo();
        if (initInfo == null || packageName == null || !packageName.equals(initInfo.getPkg_name())) {
            return;
        }
        if (packageName.equals(context.getPackageName()) || Launcher.activity == null) {
            return;
        }
        new OpenDialog(Launcher.activity, initInfo).show();
    }
}
