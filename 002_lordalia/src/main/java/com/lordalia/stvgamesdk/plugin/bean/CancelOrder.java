package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 发给游戏的取消支付消息
 */
public class CancelOrder {

    private String cancelOrder;//取消说明
    private int status;//支付状态，取消为 -1

    public CancelOrder(String cancelOrder, int status) {
        this.cancelOrder = cancelOrder;
        this.status = status;
    }
}
