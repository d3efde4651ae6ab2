package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 下单结果
 */
public class OrderInfo {

    private String orderNo;
    private double orderAmount;
    private double payAmount;
    private double discountAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }
}
