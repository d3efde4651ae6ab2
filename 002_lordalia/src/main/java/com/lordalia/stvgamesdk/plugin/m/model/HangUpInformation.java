package com.lordalia.stvgamesdk.plugin.m.model;

import java.util.List;

/**
 * 挂机配置：副本、章节和各章节的关卡
 */
public class HangUpInformation {

    private List<String> counterpartMode;
    private List<String> chapters;
    private List<CheckPoint> checkPoints;

    public List<String> getCounterpartMode() {
        return counterpartMode;
    }

    public List<String> getChapters() {
        return chapters;
    }

    public List<CheckPoint> getCheckPoints() {
        return checkPoints;
    }
}
