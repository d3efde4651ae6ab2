/*
 * Holds a payment check reply as an integer result code and an error message text, read and
 * written through plain getters and setters.
 */
package com.lordalia.stvgamesdk.plugin.addication.bean;

public class PayCheckResult {
    // 支付验证结果
    private int payWarrant;
    // 错误信息
    private String message;

    public int getPayWarrant() {
        return payWarrant;
    }

    public void setPayWarrant(int payWarrant) {
        this.payWarrant = payWarrant;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
