package com.lordalia.stvgamesdk.plugin.addication.bean;

/**
 * 用户实名信息
 */
public class RealInfo {

    private String idcard;
    private String name;

    public String getIdcard() {
        return idcard;
    }

    public String getName() {
        return name;
    }
}
