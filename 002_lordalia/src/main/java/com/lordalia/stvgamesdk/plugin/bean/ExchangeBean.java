package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 积分兑换列表和y币总数
 */
public class ExchangeBean {

    private int fundNum;
    private List<Exchange> yCoinList;

    public int getFundNum() {
        return fundNum;
    }

    public List<Exchange> getyCoinList() {
        return yCoinList;
    }
}
