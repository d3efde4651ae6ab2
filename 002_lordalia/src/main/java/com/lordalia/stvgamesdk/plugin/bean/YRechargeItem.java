package com.lordalia.stvgamesdk.plugin.bean;

/**
 * y币充值项
 */
public class YRechargeItem {

    private String code;
    private String name;
    private int num;
    private String imageUrl;
    private String actualPrice;
    private String discountPrice;
    private String discountFlag;
    private String discountName;
    private double discountRate;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountFlag() {
        return discountFlag;
    }

    public String getDiscountName() {
        return discountName;
    }

    public double getDiscountRate() {
        return discountRate;
    }
}
