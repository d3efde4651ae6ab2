package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 消费奖励
 */
public class PayGift {

    private String msg1;
    private String msg2;
    private String giftName;
    private int num;
    private long endDate;

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getNum() {
        return num;
    }

    public long getEndDate() {
        return endDate;
    }
}
