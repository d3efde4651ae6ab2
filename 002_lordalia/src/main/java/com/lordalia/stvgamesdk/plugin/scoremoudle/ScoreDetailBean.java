package com.lordalia.stvgamesdk.plugin.scoremoudle;

/**
 * 积分收支明细
 */
public class ScoreDetailBean {

    private String createTime;
    private String typeName;
    private String type;//"+" 或 "-"
    private int integralNumber;

    public String getCreateTime() {
        return createTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getType() {
        return type;
    }

    public int getIntegralNumber() {
        return integralNumber;
    }
}
