package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * y币余额和充值项
 */
public class YRecharge {

    private double yCoin;
    private List<YRechargeItem> items;

    public double getyCoin() {
        return yCoin;
    }

    public List<YRechargeItem> getItems() {
        return items;
    }
}
