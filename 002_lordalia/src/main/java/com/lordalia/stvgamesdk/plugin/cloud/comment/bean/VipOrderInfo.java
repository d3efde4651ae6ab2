package com.lordalia.stvgamesdk.plugin.cloud.comment.bean;

/**
 * 会员下单结果
 */
public class VipOrderInfo {

    private String orderNo;
    private int productId;
    private String orderPrice;
    private String payPrice;
    private String discountPrice;
    private String notifyUrl;
    private int giftType;//1 表示有赠品
    private String giftDesc;

    public String getOrderNo() {
        return orderNo;
    }

    public int getProductId() {
        return productId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGiftDesc() {
        return giftDesc;
    }
}
