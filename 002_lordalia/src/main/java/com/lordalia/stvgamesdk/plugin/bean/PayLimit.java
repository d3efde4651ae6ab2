package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 支付额度限制
 */
public class PayLimit {

    private int code;
    private String flag;//"N" 表示不限制

    public int getCode() {
        return code;
    }

    public String getFlag() {
        return flag;
    }
}
