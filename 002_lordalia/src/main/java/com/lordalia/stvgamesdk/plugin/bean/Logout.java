package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 注销结果
 */
public class Logout {

    private String flag;
    private String userName;

    public String getFlag() {
        return flag;
    }

    public String getUserName() {
        return userName;
    }
}
