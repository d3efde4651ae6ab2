package com.lordalia.ysdk.model;

/**
 * ThirdLoginEvent 的数据：三方账号和令牌
 */
public class ThirdLogin {
    private String account;
    private String accessToken;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
