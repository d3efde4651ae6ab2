package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 当前登录的账号
 */
public class LoginResult {

    private String xyAccount;

    public String getXyAccount() {
        return xyAccount;
    }
}
