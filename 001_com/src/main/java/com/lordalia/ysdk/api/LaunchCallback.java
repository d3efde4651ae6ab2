package com.lordalia.ysdk.api;

import android.os.Bundle;

/**
 * launch 的结果回调，注销结果也从这里回给游戏
 */
public interface LaunchCallback {

    /**
     * @param result true:插件启动成功 false:启动失败，使用游戏自己的登录方式
     */
    void onComplete(boolean result);

    /**
     * @param bundle code:0
     */
    void onLogoutSuccess(Bundle bundle);

    void onLogoutFailure(int code, String msg);
}
