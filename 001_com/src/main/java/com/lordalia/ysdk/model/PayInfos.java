package com.lordalia.ysdk.model;

/**
 * StvPayEvent 的数据，字段名与插件 com.lordalia.paylib.StvPayInfo 一致
 */
public class PayInfos {
    /** 游戏方订单号 */
    private String orderId;
    /** "TV" 或 "Phone" */
    private String tvOrPhone;
    /** 金额(元) */
    private double totalFee;
    private String detail;
    /** 商品描述 */
    private String body;
    private String notifyUrl;
    private String cpName;
    private String attach;
    private String goodsId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTvOrPhone(String tvOrPhone) {
        this.tvOrPhone = tvOrPhone;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
