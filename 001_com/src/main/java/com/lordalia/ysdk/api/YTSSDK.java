package com.lordalia.ysdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lordalia.ysdk.model.GameAccount;

import java.util.Map;

/**
 * 游戏接入 SDK 的入口。游戏通过 getInstance() 拿到唯一实现 YTSSDKImpl，
 * 所有调用都经由它转给 SdkHelper / SDKCore。
 */
public abstract class YTSSDK {

    public static YTSSDK getInstance() {
        return YTSSDKImpl.getInstance();
    }

    /**
     * 在 Application.onCreate 中调用
     */
    public abstract void init(Application app);

    /**
     * 在游戏主 Activity 中调用：检查更新、加载并启动插件
     */
    public abstract void launch(Activity activity, LaunchCallback launchCallback);

    public abstract void login(ResultCallback loginCallback);

    public abstract void logout();

    /**
     * @param payInfos orderId, goodsId, money, notifyUrl, payDesc, attach
     */
    public abstract void pay(Map<String, String> payInfos, PayCallback payCallback);

    public abstract void setOnExitListener(ResultCallback onExitListener);

    public abstract void exit();

    public abstract void onSceneChange(String sceneName);

    public abstract void setGameAccount(GameAccount gameAccount);

    public abstract void roleCreate(GameAccount gameAccount);

    public abstract void setOnPluginMessageCallback(OnPluginMessageCallback onPluginMessageCallback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void setCPMainActivity(Class<?> cpMainActivity);

    public abstract void setCPMainActivity(String mainActivityClassName);

    /**
     * 游戏主 Activity 的 Intent（带 FLAG_ACTIVITY_NEW_TASK），未设置时为 null
     */
    public abstract Intent getCPMainActivity();
}
