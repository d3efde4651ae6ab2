package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 我的代金券
 */
public class MineCoupon {

    private String couponType;//C：代金券，Z：周卡
    private double couponAmount;
    private double minConsumeAmout;
    private String effectEndStr;
    private String useGameStr;
    private String couponFlag;//"Y" 表示未使用
    private String couponFlagStr;
    private String distanceDaysStr;
    private List<MemosBean> memos;
    private boolean focuse;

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

    public String getCouponFlag() {
        return couponFlag;
    }

    public String getCouponFlagStr() {
        return couponFlagStr;
    }

    public String getDistanceDaysStr() {
        return distanceDaysStr;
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
