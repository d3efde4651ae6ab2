package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 注册结果
 */
public class RegisterResult extends BaseResult {

    private String xyAccount;

    public String getXyAccount() {
        return xyAccount;
    }
}
