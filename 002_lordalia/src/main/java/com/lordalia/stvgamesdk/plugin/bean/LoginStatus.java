package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 登录结果回调
 */
public interface LoginStatus {

    void onComplete(boolean isSuccess);
}
