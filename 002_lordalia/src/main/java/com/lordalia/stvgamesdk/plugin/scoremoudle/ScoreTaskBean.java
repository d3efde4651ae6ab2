package com.lordalia.stvgamesdk.plugin.scoremoudle;

/**
 * 积分任务
 */
public class ScoreTaskBean {

    private String id;
    private String adUrl;
    private int starNumber;//已完成次数
    private int endNumber;//总次数
    private String empty;//"Y" 表示没有任务

    public String getId() {
        return id;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public int getStarNumber() {
        return starNumber;
    }

    public int getEndNumber() {
        return endNumber;
    }

    public String getEmpty() {
        return empty;
    }
}
