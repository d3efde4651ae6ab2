/*
 * Holds the current login status in one eagerly created shared instance; callers set it and read
 * it back, and it stays null until setLoginStatus is first called.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;

/**
 * 描述 用户登录管理类
 */

public class LoginStatusManager {

    public static LoginStatusManager INSTANCE = new LoginStatusManager();

    private LoginStatusManager() {
    }

    public static LoginStatusManager getInstance() {
        return INSTANCE;
    }

    private LoginStatus mLoginStatus;

    public void setLoginStatus(LoginStatus loginStatus) {
        mLoginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return mLoginStatus;
    }

}
