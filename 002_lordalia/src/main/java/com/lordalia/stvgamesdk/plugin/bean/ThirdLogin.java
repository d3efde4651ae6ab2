package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 三方登录：账号和 token
 */
public class ThirdLogin {

    private String account;
    private String accessToken;

    public String getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
