/*
 * Holds one purchasable VIP offer as plain mutable fields with getters and setters and no
 * validation, so any field may be unset (0 or null). The cloud VIP dialog reads it when it builds
 * each offer tile: onSale decides the discount badge, giftDesc and giftType drive the gift label,
 * and productSubType is copied into the VIP manager before the whole object is passed on to place
 * an order. toString renders the fields as JSON-shaped text for logging.
 */
package com.lordalia.stvgamesdk.plugin.cloud.comment.bean;

public class GoodsVip {
    private int id;
    private int productType;
    private int productSubType;
    private String productName;
    private String productDesc;
    /**
     * All three price fields are kept as strings exactly as received, so no arithmetic or rounding
     * happens in this class.
     */
    private String finalPayPrice;
    private String finalPrice;
    private String dayPrice;
    private int dayCount;
    private int giftLimit;
    /**
     * The dialog shows its discount badge only when this equals 1; any other value, including the
     * default 0, counts as not on sale.
     */
    private int onSale;
    /**
     * The dialog shows the gift label for any non-zero value, so 0 means no gift.
     */
    private int giftType;
    private String giftDesc;
    private String giftId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getFinalPayPrice() {
        return finalPayPrice;
    }

    public void setFinalPayPrice(String finalPayPrice) {
        this.finalPayPrice = finalPayPrice;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getDayPrice() {
        return dayPrice;
    }

    public void setDayPrice(String dayPrice) {
        this.dayPrice = dayPrice;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public int getGiftLimit() {
        return giftLimit;
    }

    public void setGiftLimit(int giftLimit) {
        this.giftLimit = giftLimit;
    }

    public int getOnSale() {
        return onSale;
    }

    public void setOnSale(int onSale) {
        this.onSale = onSale;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getProductSubType() {
        return productSubType;
    }

    public void setProductSubType(int productSubType) {
        this.productSubType = productSubType;
    }

    /**
     * Builds the text by hand, quoting the string fields and leaving the int fields bare, with no
     * escaping. For example, id 3 with productName null and dayCount 30 yields
     * {"id":3,...,"productName":"null",...,"dayCount":30,...}. A quote inside a name would
     * therefore break the JSON shape.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"id\":").append(id);
        sb.append(",\"productType\":").append(productType);
        sb.append(",\"productSubType\":").append(productSubType);
        sb.append(",\"productName\":\"").append(productName).append('\"');
        sb.append(",\"productDesc\":\"").append(productDesc).append('\"');
        sb.append(",\"finalPayPrice\":\"").append(finalPayPrice).append('\"');
        sb.append(",\"finalPrice\":\"").append(finalPrice).append('\"');
        sb.append(",\"dayPrice\":\"").append(dayPrice).append('\"');
        sb.append(",\"dayCount\":").append(dayCount);
        sb.append(",\"giftLimit\":").append(giftLimit);
        sb.append(",\"onSale\":").append(onSale);
        sb.append(",\"giftType\":").append(giftType);
        sb.append(",\"giftDesc\":\"").append(giftDesc).append('\"');
        sb.append(",\"giftId\":\"").append(giftId).append('\"');
        sb.append('}');
        return sb.toString();
    }
}
