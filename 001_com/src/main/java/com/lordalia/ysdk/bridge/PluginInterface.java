package com.lordalia.ysdk.bridge;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 插件入口 com.lordalia.stvgamesdk.plugin.Launcher 实现的接口，Launcher.launch 的返回值即为它。
 * 宿主通过 SDKCore.getPluginInterface() 调用插件。
 */
public interface PluginInterface {

    void setIsTvOpt(boolean isTvOpt);

    /**
     * 三方支付完成
     */
    void thirdPayComplete(String orderId, String price, boolean success);

    /**
     * 微信授权结果交给插件
     */
    void requsetWxLoginInfo(Context context, BaseResp baseResp);

    /**
     * 开启扫描二维码
     */
    void startScanner(String... param);

    void onResume(Context context);

    void onPause(Context context);

    void onStart(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onKillProcess(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showLoginWeichat(View targetView);

    void showLoginTv();

    void dismissLoginTv();

    void dismissLoadingDialog();

    void dismissDisableAccount();

    void callNativeLogin(int loginType, InitInfo initInfo);

    void thirdLogin();

    void callThirdLoginByGame(String account, String psw, int age);

    void logoutFailed();

    void onPluginMessage(String message);

    void stvPay(StvPayInfo payInfo);

    /**
     * 显示同步账户
     */
    void checkSyncAccountPage();

    boolean isSyncAccountTime();
}
