package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 快速登录时生成的随机账号
 */
public class XYFastAccount extends BaseResult {

    private String account;
    private String alreadyLogin;//"1" 表示该账号已登录过

    public String getAccount() {
        return account;
    }

    public String getAlreadyLogin() {
        return alreadyLogin;
    }
}
