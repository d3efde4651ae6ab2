package com.lordalia.stvgamesdk.plugin.scoremoudle;

/**
 * 观看视频领取积分的结果
 */
public class AddPointBean {

    private int tips;//1 表示领取成功
    private String value;

    public int getTips() {
        return tips;
    }

    public String getValue() {
        return value;
    }
}
