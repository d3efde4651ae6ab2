package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 订单状态
 */
public class CheckOrderStatus {

    private int orderStatus;//1 表示支付成功

    public int getOrderStatus() {
        return orderStatus;
    }
}
