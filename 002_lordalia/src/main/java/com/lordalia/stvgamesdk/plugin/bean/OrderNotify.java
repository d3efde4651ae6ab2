package com.lordalia.stvgamesdk.plugin.bean;

/**
 * y币支付下单结果
 */
public class OrderNotify {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
