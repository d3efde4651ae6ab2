package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 视频播放统计上报结果
 */
public class VideoStatisticsResult {

    private int success;
    private int code;

    public int getSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}
