package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 积分兑换结果
 */
public class ExchangeResult {

    private int flag;//1 成功，0 未参与积分任务，2 积分不足

    public int getFlag() {
        return flag;
    }
}
