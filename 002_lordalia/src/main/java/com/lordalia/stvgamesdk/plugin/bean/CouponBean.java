package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 代金券商城中的代金券
 */
public class CouponBean {

    private String couponCode;
    private String commodityCode;
    private String commodityName;
    private double commodityPrice;
    private String couponType;//C：代金券，Z：周卡
    private double couponAmount;
    private double minConsumeAmout;
    private String effectEndStr;
    private String useGameStr;
    private String freeFlag;//"Y" 表示免费领取
    private String discountFlag;
    private String discountStr;
    private List<MemosBean> memos;
    private boolean focuse;

    public String getCouponCode() {
        return couponCode;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public double getCommodityPrice() {
        return commodityPrice;
    }

    public String getCouponType() {
        return couponType;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public double getMinConsumeAmout() {
        return minConsumeAmout;
    }

    public String getEffectEndStr() {
        return effectEndStr;
    }

    public String getUseGameStr() {
        return useGameStr;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public String getDiscountFlag() {
        return discountFlag;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public List<MemosBean> getMemos() {
        return memos;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    public static class MemosBean {

        private String ruleMemo;

        public String getRuleMemo() {
            return ruleMemo;
        }
    }
}
