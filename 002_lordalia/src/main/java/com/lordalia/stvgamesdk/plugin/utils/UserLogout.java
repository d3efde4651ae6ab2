package com.lordalia.stvgamesdk.plugin.utils;

/**
 * 用户注销的观察者，由 UserLogoutObservable 通知。
 */
public interface UserLogout {
    void userLogout();
}
