package com.lordalia.stvgamesdk.plugin.cloud.comment.bean;

/**
 * 会员订单状态
 */
public class VipOrderResult {

    private int statu;

    public int getStatu() {
        return statu;
    }
}
