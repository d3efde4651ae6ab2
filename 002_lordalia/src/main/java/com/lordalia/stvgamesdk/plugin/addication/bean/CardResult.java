/*
 * Carries the real-name, payment check and login time limit switches. CertificationHelper tests
 * the first two.
 */
package com.lordalia.stvgamesdk.plugin.addication.bean;

/**
 * Int fields default to 0, so a switch missing from the data reads as off.
 */
public class CardResult {
    // 实名认证开关  0：关闭 1：强制 2：可选
    private int certificationSwitch;
    // 支付验证开关  0：关闭 1：验证
    private int paySwitch;
    // 防沉迷登录时间限制开关
    private int limitLoginTimeSwitch;

    public int getCertificationSwitch() {
        return certificationSwitch;
    }

    public void setCertificationSwitch(int certificationSwitch) {
        this.certificationSwitch = certificationSwitch;
    }

    public int getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(int paySwitch) {
        this.paySwitch = paySwitch;
    }

    public int getLimitLoginTimeSwitch() {
        return limitLoginTimeSwitch;
    }

    public void setLimitLoginTimeSwitch(int limitLoginTimeSwitch) {
        this.limitLoginTimeSwitch = limitLoginTimeSwitch;
    }

    @Override
    public String toString() {
        // Lists all three switch values, which is handy when logging a fetched result.
        return "CardResult{" +
                "certificationSwitch=" + certificationSwitch +
                ", paySwitch=" + paySwitch +
                ", limitLoginTimeSwitch=" + limitLoginTimeSwitch +
                '}';
    }
}
